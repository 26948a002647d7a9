// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.rcp.search.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Hands out one search action per id, made on first request.
 */
public class UISearchRegistry {
	private static final UISearchRegistry INSTANCE = new UISearchRegistry();
	private final Map<String, IAction> actions = new HashMap<>();

	public static UISearchRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized IAction getAction(String id) {
		return actions.computeIfAbsent(id, key -> {
			Action action = new Action(key) {};
			action.setId(key);
			return action;
		});
	}
}
