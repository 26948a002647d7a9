package com.ibm.workplace.notes.sharednotescontent.locationservices;

import com.ibm.content.operations.common.api.ResourceAvailabilityService;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentLogger;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentPlugin;
import com.ibm.workplace.noteswc.NotesNativeCalls;

import java.net.URI;
import java.util.logging.Level;

/**
 * Interface class to know whether the Document is available or not
 */
public class NotesContentIsAvailable implements
		ResourceAvailabilityService {

	/**
	 * @param notesURL the location of the Notes Document being checked for availability
	 * @param context id and authorization information
	 */
	public boolean isAvailable(URI notesURL, Context context) {
		/*
		 * Ask Notes whether the note is deleted
		 */
		if (notesURL == null) {
			return false;
		} // nothing to do		
		if (notesURL.toString() == null) {
			return false;
		} // nothing to do
		// With the wrong Notes version no IPC is sent and the resource counts as unavailable.
		if(!NotesNativeCalls.isCorrectNotesVersion())
			return false;
		
		// send the IPC to check whether the note is deleted
		String uriString = SharednotescontentPlugin.getURIString(notesURL);
		String method = "isDeleted"; //$NON-NLS-1$ 
		String xml = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(uriString, method, null);
		byte[][] byteArr = new byte[2][];
		SharednotescontentPlugin.getDefault().getDispatcherService().sendMessage(xml, byteArr);
		// Decoded with the platform default charset.
		String response = new String(byteArr[0]);
		boolean available = false;
		// Available only when "error" is present and parses to 0. A missing or empty value means
		// unavailable, and non-numeric text makes Integer.valueOf throw NumberFormatException.
		String result = SharednotescontentPlugin.getDefault().extractFromResponseXML(response, null, "error"); //$NON-NLS-1$
		if (result != null && result.length() > 0) {
			int val = Integer.valueOf(result).intValue();
			if (val == 0) {
				available = true;
			}
		}
		
		// now we should get theNote out
		String note = SharednotescontentPlugin.getDefault().extractFromResponseXML(response, null, "theNote"); //$NON-NLS-1$
		// The handle is recorded for the URI, dispose is posted, then the record is removed, so no
		// handle stays registered after the check.
		if (note != null) {
			// need to set it on the plugin
			SharednotescontentPlugin.getDefault().setHNote(uriString, note);
			// need to recycle the handle
			xml = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(uriString, "dispose", null); //$NON-NLS-1$ 
			SharednotescontentPlugin.getDefault().getDispatcherService().postMessage(xml);
			SharednotescontentPlugin.getDefault().removeHNote(uriString);
		}

		if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
			SharednotescontentLogger.get().finest(
					"Resource : " + uriString + " isAvailable = " + available); //$NON-NLS-1$
		}
		return available;
	}

}
