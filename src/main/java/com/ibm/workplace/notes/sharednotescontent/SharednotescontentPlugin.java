package com.ibm.workplace.notes.sharednotescontent;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;
import org.xml.sax.Attributes;

/**
 * The bundle's activator. It takes the client's IPC dispatcher from the OSGi services, builds the
 * notesURL requests, reads their responses and keeps the per-URL state: cached properties, note
 * handles and open counts.
 */
public class SharednotescontentPlugin extends Plugin {

	/**
	 * Serializes IPC calls with the updates of the per-URL state.
	 */
	public static final Object SYNC_IPC_CALLS = new Object();

	private static SharednotescontentPlugin plugin;

	private ServiceTracker dispatcherTracker;
	private final Map properties = Collections.synchronizedMap(new HashMap());
	private final Map hNotes = Collections.synchronizedMap(new HashMap());
	private final Map openCounts = Collections.synchronizedMap(new HashMap());

	public SharednotescontentPlugin() {
		plugin = this;
	}

	public static SharednotescontentPlugin getDefault() {
		return plugin;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		dispatcherTracker = new ServiceTracker(context, IDispatcherService.class.getName(), null);
		dispatcherTracker.open();
	}

	public void stop(BundleContext context) throws Exception {
		dispatcherTracker.close();
		super.stop(context);
	}

	/**
	 * The dispatcher that the client hands in as an OSGi service; null while there is none.
	 */
	public IDispatcherService getDispatcherService() {
		return (IDispatcherService) dispatcherTracker.getService();
	}

	/**
	 * The URI's text with its escapes decoded; null for null.
	 */
	public static String getURIString(URI uri) {
		if (uri == null) {
			return null;
		}
		String text = uri.getSchemeSpecificPart();
		if (uri.getScheme() != null) {
			text = uri.getScheme() + ":" + text;
		}
		if (uri.getFragment() != null) {
			text = text + "#" + uri.getFragment();
		}
		return text;
	}

	/**
	 * A notesURL request for url, sending the note handle recorded for it; each param is one more
	 * attribute.
	 */
	public String createNotesURLRequestXML(String url, String method, Map params) {
		XMLText xml = new XMLText("request");
		XMLElement xmlel = xml.addChild("notesURL");
		xmlel.addAttr("url", url);
		xmlel.addAttr("action", method);
		xmlel.addAttr("theNote", (String) hNotes.get(url));
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry param = (Map.Entry) it.next();
				xmlel.addAttr((String) param.getKey(), (String) param.getValue());
			}
		}
		return xml.toString();
	}

	/**
	 * The value of attribute on the first element named element, or, when element is null, on the
	 * first element that holds it. Names are matched ignoring case. Null when there is none or the
	 * response does not parse.
	 */
	public String extractFromResponseXML(String resp, String element, String attribute) {
		if (resp == null) {
			return null;
		}
		try {
			ResponseReader reader = new ResponseReader(resp, element, attribute);
			reader.Parse();
			return (String) reader.getResultObject();
		} catch (ParserException e) {
			if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
				SharednotescontentLogger.get().finest("Can't parse response : " + resp + " : " + e.getMessage());
			}
			return null;
		}
	}

	/**
	 * The response's error code; 0 when it has none.
	 */
	public int extractErrorFromResponseXML(String resp) {
		String error = extractFromResponseXML(resp, null, "error");
		return error == null ? 0 : Integer.parseInt(error);
	}

	public Properties getProperties(String url) {
		return (Properties) properties.get(url);
	}

	public void setProperties(String url, Properties props) {
		properties.put(url, props);
	}

	public void removeProperties(String url) {
		properties.remove(url);
	}

	public void setHNote(String url, String handle) {
		hNotes.put(url, handle);
	}

	public void removeHNote(String url) {
		hNotes.remove(url);
	}

	public Integer getOpenCount(String url) {
		return (Integer) openCounts.get(url);
	}

	public void incrementOpenCount(String url) {
		Integer count = getOpenCount(url);
		openCounts.put(url, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
	}

	public void decrementOpenCount(String url) {
		Integer count = getOpenCount(url);
		if (count != null) {
			openCounts.put(url, Integer.valueOf(count.intValue() - 1));
		}
	}

	public void removeOpenCount(String url) {
		openCounts.remove(url);
	}

	static class ResponseReader extends SAXReader {
		private final String element;
		private final String attribute;
		private String value;

		ResponseReader(String resp, String element, String attribute) throws ParserException {
			super(new ByteArrayInputStream(resp.getBytes(StandardCharsets.UTF_8)));
			this.element = element;
			this.attribute = attribute;
		}

		public Object getResultObject() {
			return value;
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) {
			String name = qName.length() > 0 ? qName : localName;
			if (value == null && (element == null || name.equalsIgnoreCase(element))) {
				for (int i = 0; i < atts.getLength(); i++) {
					if (atts.getQName(i).equalsIgnoreCase(attribute)) {
						value = atts.getValue(i);
					}
				}
			}
		}
	}
}
