/*
 * Service handler for Notes content. getService returns a new NotesContentPreview on every call
 * and ignores the reference URI and the context. The id, association, attribute and operation
 * getters all return null, so the handler supplies nothing beyond the service object.
 */
package com.ibm.workplace.notes.sharednotescontent.handlers;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.content.operations.registry.api.ServiceHandler;
import com.ibm.workplace.notes.sharednotescontent.contentservices.NotesContentPreview;

import java.net.URI;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;

/**
 * <code>NotesContentPreviewHandler</code> creates an
 * instance of the <code>NotesContentPreview</code>.
 */
public class NotesContentPreviewHandler implements ServiceHandler {

	public Object getService(URI reference, Context context)
			throws CoreException {
		return new NotesContentPreview();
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

	public Object getOperation(URI reference, Context context)
			throws CoreException {
		return null;
	}

}
