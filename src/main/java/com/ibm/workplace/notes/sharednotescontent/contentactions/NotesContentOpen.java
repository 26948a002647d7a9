/*
 * Posts an open request for the reference's decoded URI text to the client's dispatcher; nothing
 * comes back to the caller.
 */
package com.ibm.workplace.notes.sharednotescontent.contentactions;

import com.ibm.content.operations.registry.api.Context;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentPlugin;

import java.net.URI;

/**
 * Opens the referenced Notes document in the client.
 */
public class NotesContentOpen {

	public void run(URI reference, Context context) {
		String url = SharednotescontentPlugin.getURIString(reference);
		String xml = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(url, "open", null); //$NON-NLS-1$
		// getDispatcherService returns null while no dispatcher is registered.
		SharednotescontentPlugin.getDefault().getDispatcherService().postMessage(xml);
	}
}
