/*
 * Reports a Notes document's content type as a fixed MIME string and finds an icon URI for it.
 * getIcon sends a getdocinfo request carrying the Notes URL through the plugin's dispatcher on a
 * worker thread. It parses the reply with NotesDataReader into the iconFile field and pumps the
 * display's event loop until the worker ends. When no icon path comes back, the Lotus Notes icon
 * shipped in the plugin bundle is used instead. Most other members return null or false.
 */
package com.ibm.workplace.notes.sharednotescontent.cotent;

import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

public class NotesContentType implements ContentType {

	static String NOTES_CONTENT_TYPE = "application/vnd.lotus-notes";

	String _notesURL;
	String xmlReq;
	String iconFile;

	public NotesContentType(String notesUrl) {
		_notesURL = notesUrl;
	}

	public ContentType getParentType() {
		return null;
	}

	public String getType() {
		return NOTES_CONTENT_TYPE;
	}

	public String getTitle() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public boolean isKindOf(ContentType contentType) {
		return false;
	}

	public Properties getAttributes() {
		return null;
	}

	public URI getIcon() {
		URI uri = null;
		// The worker writes xmlReq and iconFile. The calling thread reads iconFile only after the
		// loop below has seen the worker stop.
		Thread iconThr = new Thread("WMC-Notes getImage") 
		{

			public void run() 
			{
				byte[][] aresp = new byte[2][];
				XMLText xml = new XMLText("request");
				XMLElement xmlel = xml.addChild("getdocinfo");
				xmlel.addAttr("notesurl", _notesURL);
				xmlReq = xml.toString();

				SharednotescontentPlugin.getDefault().getDispatcherService().sendMessage(xmlReq, aresp);

				// sendMessage fills the two-slot aresp array, and slot 0 holds the reply bytes
				// that get parsed.
				ByteArrayInputStream is = new ByteArrayInputStream(aresp[0]);
				NotesDataReader docInfo;
				try {
					docInfo = new NotesDataReader(is);
					docInfo.Parse();
					iconFile = docInfo.getIcon();
				} catch (ParserException e) {
					e.printStackTrace();
				}
			}
		};

		iconThr.start();

		// keep the UI responsive while the icon request is running
		try 
		{
			// join(5) waits at most 5 ms, so pending UI events are dispatched between waits.
			// readAndDispatch only works on the display's UI thread, so getIcon has to be called
			// from there.
			while (iconThr.isAlive()) 
			{
				Display.getDefault().readAndDispatch();
				iconThr.join(5);
			}
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}

		if (iconFile != null) {
			try {
				// The parsed path becomes a file URL, for example C:/icons/doc.png gives
				// file:/C:/icons/doc.png. Platform.asLocalURL then turns it into a local URL
				// before the URI is built.
				String url = "file:/"+iconFile;
				
				URL remoteURL = new URL(url);
				URL localURL = Platform.asLocalURL(remoteURL);
				uri = new URI(localURL.toString());
				
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// The fallback is looked up relative to the plugin bundle; if it is not found, url is
			// null and the method returns a null URI.
			Path p = new Path("icons/iconLotusNotes.png");
			URL url = Platform.find(SharednotescontentPlugin.getDefault()
					.getBundle(), p);

			if (url != null) {
				URL localURL;
				try {
					localURL = Platform.asLocalURL(url);
					uri = new URI(localURL.toString());
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
		return uri;
	}
}
