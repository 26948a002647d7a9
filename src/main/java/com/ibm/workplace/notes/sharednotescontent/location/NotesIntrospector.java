/*
 * Introspector that answers questions about Notes URIs by exchanging XML requests with the Notes
 * side through the plugin's dispatcher service. getDisplayName sends a getTitle request and, when
 * the reply carries a note handle, posts a dispose request for that handle. getMetaData sends
 * getInfo and turns the reply into properties: public, title, isLocal, sharable or Error. For
 * private notes it caches these per URL in the plugin and keeps the handle and an open count.
 * getContentType wraps the URI's string form in a NotesContentType; most other getters return
 * null.
 */
package com.ibm.workplace.notes.sharednotescontent.location;

import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.content.operations.registry.spi.AbstractBatchIntrospector;
import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.workplace.notes.ipc.xml.util.Util;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentLogger;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentPlugin;
import com.ibm.workplace.notes.sharednotescontent.cotent.NotesContentType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.UnknownServiceException;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;

public class NotesIntrospector extends AbstractBatchIntrospector {

	public ContentType getContentType(URI uri, Context context)
	    {
	        return new NotesContentType(SharednotescontentPlugin.getURIString(uri));
	    }

	public ContentLocation getContentLocation()
	{
		return null;
	}

	public InputStream getInputStream(URI uri, Context context) throws IOException,
			UnknownServiceException {
		return null;
	}

	public OutputStream getOutputStream(URI uri, Context context) throws IOException {
		return null;
	}

	public String getCreatedBy(URI uri, Context context) {
		return null;
	}

	public Date getCreationTime(URI uri, Context context) {
		return null;
	}

	public String getModifiedBy(URI uri, Context context) {
		return null;
	}

	public Date getModificationTime(URI uri, Context context) {
		return null;
	}

	public String getAccessedBy(URI uri, Context context) {
		return null;
	}

	public Date getAccessTime(URI uri, Context context) {
		return null;
	}

	/**
	 * Requests the title of the note and, if a note handle was
	 * returned, asks for that handle to be disposed.
	 */
	public String getDisplayName(URI uri, Context context) 
	{
		String title = null;
		String url = SharednotescontentPlugin.getURIString(uri);
		if (url != null) {
			byte[][] aresp = null;
			XMLText xml = new XMLText("request");
			XMLElement xmlel = xml.addChild("notesURL");
			xmlel.addAttr("url", url);
			xmlel.addAttr("action", "getTitle");
			xmlel.addAttr("theNote", null);
			String xmlReq = xml.toString();
			aresp = new byte[2][];
			// The reply bytes arrive in aresp[0]. The title and handle below are both read from
			// that one reply.
			SharednotescontentPlugin.getDefault().getDispatcherService().sendMessageToBackgroundThread(xmlReq, aresp);
			String resp = null;
			try {
				// The Java platform always supports UTF-8, so the catch branch is not expected to
				// run. If it did, resp would stay null.
				resp = new String(aresp[0], "UTF-8");
			} catch (UnsupportedEncodingException er) {
				if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
					SharednotescontentLogger.get().finest("NotesIntrospector : getTitle Response : "+ resp +" : " + er.getMessage());
				}
			}
			// The title comes from the value attribute of a title element. The handle comes from a
			// theNote attribute, found with no element name given.
			title = SharednotescontentPlugin.getDefault().extractFromResponseXML(resp,"title","value");
			String handle = SharednotescontentPlugin.getDefault().extractFromResponseXML(resp,null,"theNote");
			if (handle != null) {
				if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
					SharednotescontentLogger.get().finest( "NotesIntrospector-Got Title : "+ title + " for url : "+ url);
				}
				aresp = null;
				xml = new XMLText("request");
				xmlel = xml.addChild("notesURL");
				xmlel.addAttr("url", url);
				xmlel.addAttr("action", "dispose");
				xmlel.addAttr("theNote", handle);
				xmlReq = xml.toString();
				// The dispose request is posted rather than sent, so getDisplayName does not wait
				// for a reply before returning the decoded title.
				SharednotescontentPlugin.getDefault().getDispatcherService().postMessageToBackgroundThread(xmlReq);
			}
		}
		return Util.XMLDecode(title);
	}
	
	public Properties getMetaData(URI uri, Context context) {
		//for synchronization
		synchronized(SharednotescontentPlugin.SYNC_IPC_CALLS)
		{
			Properties prop = new Properties();
			String url = SharednotescontentPlugin.getURIString(uri);
			Properties p = null;
			// Error codes above zero are recorded. For example err 3 gives Error=3, while zero or
			// a negative code leaves props without an Error entry.
			int IPC_DOMINO_RUNNING = 0;
				
			// On a cache hit no request is sent: the open count for the URL is raised and the
			// cached Properties object is returned.
			p = SharednotescontentPlugin.getDefault().getProperties(url);
			if (p == null) {
				String dXML = null;
				byte[][] aresp = null;
				Properties props = new Properties();
				dXML = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(url,"getInfo",null);
				aresp = new byte[2][];
				SharednotescontentPlugin.getDefault().getDispatcherService().sendMessage(dXML, aresp);
				String resp = null;
				try {
		 			resp = new String(aresp[0], "UTF-8");
				} catch (UnsupportedEncodingException er) {
					if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
						SharednotescontentLogger.get().finest("UnsupportedEncodingException in getMetaData :  " + er.getMessage());
					}
					// Fallback decoding with the platform's default charset.
					resp = new String(aresp[0]);
				}
				String handle = SharednotescontentPlugin.getDefault().extractFromResponseXML(resp,null,"theNote");
				if (handle != null) {
					String isPrivateVal = SharednotescontentPlugin.getDefault().extractFromResponseXML(resp,"isPrivate","value");
					if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
						SharednotescontentLogger.get().finest("NotesIntrospector- isPrivate = "+isPrivateVal+" for URL : "+ url);
					}
					// A handle without an isPrivate value is disposed at once, and only a possible
					// error code is kept. Nothing is cached, so the next call asks again.
					if(isPrivateVal==null){
						dXML = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(url,"dispose",null);
						SharednotescontentPlugin.getDefault().getDispatcherService().postMessage(dXML);
						int err = SharednotescontentPlugin.getDefault().extractErrorFromResponseXML(resp);
						if (err > IPC_DOMINO_RUNNING) {
							props.put("Error", String.valueOf(err));
						}
					} else {
						String title = SharednotescontentPlugin.getDefault().extractFromResponseXML(resp,"title","value");
						if(title!=null){
							title = Util.XMLDecode(title);
						}
						// public is the inverse of isPrivate. Any value other than true, ignoring
						// case, counts as public.
						if (isPrivateVal.equalsIgnoreCase("true")) {
							props.put("public", "false");
						} else {
							props.put("public", "true");
						}
						if (title != null) {
							props.put("title", title);
						}
						// Only an isPrivate of false, ignoring case, disposes the handle and
						// returns props uncached. Any other value, for example yes, takes the else
						// branch: the handle is kept, the open count is raised and props are
						// cached for the URL.
						if (isPrivateVal.equalsIgnoreCase("false")) {
							dXML = SharednotescontentPlugin.getDefault().createNotesURLRequestXML(url,"dispose",null);
							SharednotescontentPlugin.getDefault().getDispatcherService().postMessage(dXML);
							String isLocalVal = SharednotescontentPlugin.getDefault().extractFromResponseXML(resp,"isLocal","value");
							if (isLocalVal != null) {
								props.put("isLocal", isLocalVal);
							}
						} else {
							SharednotescontentPlugin.getDefault().setHNote(url, handle);
							SharednotescontentPlugin.getDefault().incrementOpenCount(url);
							String sharableVal = SharednotescontentPlugin.getDefault().extractFromResponseXML(resp,"isPublishable","value");
							if (sharableVal != null) {
								props.put("sharable", sharableVal);
							}
	
							if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
								SharednotescontentLogger.get().finest("NotesIntrospector- isPublishable = "+sharableVal+" Title : "+title+" for URL : "+ url);
							}
							SharednotescontentPlugin.getDefault().setProperties(url, props);
						}
					}
				} else {
					int err = SharednotescontentPlugin.getDefault().extractErrorFromResponseXML(resp);
					if (err > IPC_DOMINO_RUNNING) {
						props.put("Error", String.valueOf(err));
					}
				}
				// props is returned even when it is empty or holds only an Error entry.
				p = props;
			} else {
				SharednotescontentPlugin.getDefault().incrementOpenCount(url);
			}
			return p;
		}
	}

	public Properties getMetaData(URI uri, Properties properties, Context context) {
		return null;
	}

}
