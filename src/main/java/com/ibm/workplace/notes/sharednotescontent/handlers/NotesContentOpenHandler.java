/*
 * Action handler for Notes content in the content operations registry. getAction returns a new
 * NotesContentOpen on every call and ignores both the reference and the context. The label,
 * tooltip, id, association, attribute and operation getters all return null, so callers get no
 * descriptive data or operation from it.
 */
package com.ibm.workplace.notes.sharednotescontent.handlers;

import com.ibm.content.operations.registry.api.ActionHandler;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.workplace.notes.sharednotescontent.contentactions.NotesContentOpen;

import java.net.URI;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * <code>NotesContentOpenHandler</code> creates an
 * instance of the <code>NotesContentOpen</code>.
 */
public class NotesContentOpenHandler implements ActionHandler {

	public String getLabel(Context context) {
		return null;
	}

	public String getToolTip(Context context) {
		return null;
	}

	public Object getAction(URI reference, Context context) throws CoreException {
		return new NotesContentOpen();
	}

	public String getId() {
		return null;
	}

	public String getAssociation() {
		return null;
	}

	public Properties getAttributes() {
		return null;
	}

	public Object getOperation(URI reference, Context context) throws CoreException {
		return null;
	}

}
