// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.notes.ipc.common.requests;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

/**
 * Written as an executecommand element, each parameter one attribute of it.
 */
public class ExecuteCommandRequest {
	private final XMLText xml = new XMLText("request");
	private final XMLElement command = xml.addChild("executecommand");

	public ExecuteCommandRequest(int id) {
		command.addAttr("id", String.valueOf(id));
	}

	public void addParameter(String name, String value) {
		command.addAttr(name, value);
	}

	public String toXmlString() {
		return xml.toString();
	}
}
