package com.ibm.workplace.notes.sharednotescontent.locationservices;

import com.ibm.content.operations.common.api.MemberAccess;
import com.ibm.content.operations.common.api.MembershipService;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentPlugin;

import java.net.URI;

/**
 * Gets the list of member names of the Notes Document
 */
public class NotesContentMembers implements MembershipService {
	

	/**
	 * The function to get the list of member names of the Notes Document
	 * @param notesURL the location of the Notes Document which we want to get the members of
	 * @param context id and authorization information
	 * @param access handles security needs
	 */
	public String getMembers(URI notesURL, Context context,
			MemberAccess access) {
//		Send a message to notes
		String uriString = SharednotescontentPlugin.getURIString(notesURL);
		String method = "getPeople"; //$NON-NLS-1$ 
		 
		String inputXML = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(uriString, method, null); 
		byte[][] byteArr = new byte[2][]; 
		SharednotescontentPlugin.getDefault().getDispatcherService().sendMessage(inputXML, byteArr); 
		// Only slot 0 of the reply is read, decoded with the platform default charset.
		String response =  new String(byteArr[0]); 		

		// Returns the raw "value" attribute of the "members" element, the same field MemberReader
		// reads, without splitting it into names.
		String result = SharednotescontentPlugin.getDefault().extractFromResponseXML(response, "members", "value"); //$NON-NLS-1$			
		return result;
	}
 
}
