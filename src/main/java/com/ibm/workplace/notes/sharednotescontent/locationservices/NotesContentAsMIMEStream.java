package com.ibm.workplace.notes.sharednotescontent.locationservices;

import com.ibm.content.operations.common.api.DataAsMIMEStream;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentLogger;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * Class to get the MIME inputstream  of a Notes Document which is given to ICS when the Document is added to ICS
 */
public class NotesContentAsMIMEStream implements DataAsMIMEStream {

	public NotesContentAsMIMEStream() {
	} // constructor

	/**
	 * function to get the MIME InputStream of the Document which is added to ICS
	 */
	public InputStream getDataInputStream(URI resource,
			Context context) throws IOException {
		// Get a mime input stream from Notes
		InputStream theStream = null;
		
//		Try to get the inputstream using IPC streaming .
		String resourceURI = SharednotescontentPlugin.getURIString(resource);
		HashMap params = new HashMap();
		// Asks Notes to stream the MIME over IPC; the branch below runs only when this yields no
		// stream.
		params.put("streaming", "true"); //$NON-NLS-1$, //$NON-NLS-2$
		
		String method="getMIMEStream";
		String inputXML = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(
													resourceURI,
													method, params);
		//IPC Streaming function call
		theStream = SharednotescontentPlugin.getDefault().getDispatcherService().getIPCStream("MIME Streaming", inputXML); //$NON-NLS-1$
		
		if(theStream!=null) {
			if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {				
					SharednotescontentLogger.get().finest("Got Inputstream from IPC Streaming"); //$NON-NLS-1$	
			}	
		}
		else {
			if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {				
					SharednotescontentLogger.get().finest("Error while getting Inputstream from IPC Streaming"); //$NON-NLS-1$
			}
		}
				
		//Inputstream is null not able to get the streams using IPC Streaming .
		//using the old form .
		if(theStream==null) {
			// Same method without the streaming flag; the reply then names a file holding the MIME
			// instead of carrying the data.
			method="getMIMEStream";
			inputXML = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(
													resourceURI,
													method, null);

			// Two reply slots; only slot 0, the XML response, is read here.
			byte[][] outputBuffer = new byte[2][];
			SharednotescontentPlugin.getDefault().getDispatcherService().sendMessage(inputXML, outputBuffer);
			MimeReader reader = null;
			try {
				reader = new MimeReader(new ByteArrayInputStream(outputBuffer[0]));
				// A parse failure is only logged; the path then stays null unless a "path" element
				// was read before the error.
				reader.Parse();
			} catch (ParserException pE) {
				if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
					SharednotescontentLogger.get().finest(
							"Exception during parsing response of getMIMEData : " + pE.getMessage()); //$NON-NLS-1$, //$NON-NLS-2$
				}
			}
		
			String mimeFile = (String)reader.getResultObject();
		
			if (mimeFile != null) {

				try {
					if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
						SharednotescontentLogger.get().finest("MimeFile recevied : " + mimeFile); //$NON-NLS-1$
					}

					// Have a file and not a byte array
					final File f = new File(mimeFile);
					// The stream owns the file: closing it deletes the file, so callers must close
					// it or the file is left on disk.
					theStream = new FileInputStream(f) {

						/*
						 * (non-Javadoc)
						 * 
						 * @see java.io.FileInputStream#close()
						 */
						public void close() throws IOException {
							// The finally block tries the delete even when close throws; a failed
							// delete is only logged.
							try {
								// first let the super class close the file
								super.close();
							} finally {
								// now delete the underlying file
								if (f != null) {
									boolean delete = f.delete();
									if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
										SharednotescontentLogger.get().finest(
												"We could delete the file: " + f.getAbsolutePath() + " ? " + delete); //$NON-NLS-1$, //$NON-NLS-2$, //$NON-NLS-3$
									}
								}
							} // finally
						} // close
					}; // new FileInputStream
				} catch (OutOfMemoryError oome) {
					// may be we don't have enough memory
					if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
						SharednotescontentLogger.get().finest(
								"OutOfMemoryError during Creation of InputStream from file : " + oome.getMessage()); //$NON-NLS-1$
					}

					// On any failure here the caller gets null, and this code does not delete the
					// file.
					theStream = null;
				}
				catch (Exception e) {
					if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
						SharednotescontentLogger.get().finest(
								"Exception during Creation of InputStream from file : " + e.getMessage()); //$NON-NLS-1$
					}

					theStream = null;
				}
			} //mimeFile != null
		} //theStream==null
		
		/*
		 * Decrement the open count, and possibly call dispose, but only while
		 * holding the SYNC_IPC_CALLS lock, since we need to ensure we always
		 * really decrement (and maybe recycle the note handle)
		 */
		synchronized (SharednotescontentPlugin.SYNC_IPC_CALLS) {
			// Runs on every path, including a null stream. A count of 1 means this was the last
			// user, so dispose is posted and the URI's count, note handle and properties are
			// dropped. A higher count is only decremented, and a missing entry is left alone.
			Integer obj = SharednotescontentPlugin.getDefault().getOpenCount(resourceURI);
			if (obj != null) {
				if (obj.intValue() == 1) {
					// need to call the dispose function
					String xml = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(resourceURI, "dispose", null); //$NON-NLS-1$ 
					SharednotescontentPlugin.getDefault().getDispatcherService().postMessage(xml);
					SharednotescontentPlugin.getDefault().removeOpenCount(resourceURI);
					SharednotescontentPlugin.getDefault().removeHNote(resourceURI);
					SharednotescontentPlugin.getDefault().removeProperties(resourceURI);
				} // we really need to recycle the handle
				else {
					SharednotescontentPlugin.getDefault().decrementOpenCount(resourceURI);
				}
			}
		}
		// Null when both streaming and the file fallback failed.
		return theStream;
	}


}
