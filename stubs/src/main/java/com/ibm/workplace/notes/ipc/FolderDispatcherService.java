// Stand-in for the host client and its native back end, which can't be had here: answers each IPC
// request from a folder of documents, one properties file per document (url, title, parent,
// private, publishable, local, members, deleted, mime, icon).
package com.ibm.workplace.notes.ipc;

import com.ibm.workplace.notes.ipc.xml.util.Util;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class FolderDispatcherService implements IDispatcherService {
	public static final int NOT_FOUND = 404;
	public static final int DELETED = 410;
	public static final int BAD_REQUEST = 400;

	private final File folder;
	private final AtomicLong lastHandle = new AtomicLong();
	/** The open note handles, each with its document's url. */
	private final Map<String, String> handles = new ConcurrentHashMap<>();

	public FolderDispatcherService(File folder) {
		this.folder = folder;
	}

	/**
	 * The documents of the folder, in the order of their file names.
	 */
	public List<Properties> documents() {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".properties"));
		Arrays.sort(files);
		List<Properties> documents = new ArrayList<>();
		for (File file : files) {
			Properties document = new Properties();
			try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
				document.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Can't read " + file, e);
			}
			documents.add(document);
		}
		return documents;
	}

	public Map<String, String> openHandles() {
		return handles;
	}

	public int sendMessage(String xml, byte[][] response) {
		response[0] = reply(xml).getBytes(StandardCharsets.UTF_8);
		return 0;
	}

	public int sendMessageToBackgroundThread(String xml, byte[][] response) {
		return sendMessage(xml, response);
	}

	public void postMessage(String xml) {
		reply(xml);
	}

	public void postMessageToBackgroundThread(String xml) {
		reply(xml);
	}

	/**
	 * The MIME text of the document as a stream, or null when the setting notes.streaming=false
	 * turns streaming off, or there is no such document.
	 */
	public InputStream getIPCStream(String name, String xml) {
		Element request = parse(xml);
		Properties document = find(request.getAttribute("url"));
		if ("false".equals(System.getProperty("notes.streaming")) || !"true".equals(request.getAttribute("streaming"))
				|| document == null || isDeleted(document)) {
			return null;
		}
		return new ByteArrayInputStream(document.getProperty("mime", "").getBytes(StandardCharsets.UTF_8));
	}

	private String reply(String xml) {
		Element request = parse(xml);
		XMLText response = new XMLText("response");
		if (request.getTagName().equals("executecommand")) {
			if (!new File(request.getAttribute("ical_preview")).isFile()) {
				return error(response, NOT_FOUND);
			}
			long[] rendered = new long[1];
			NotesNativeCalls.createControl(0L, request.getAttribute("ical_preview"), 0, rendered, null);
			response.addChild("executecommand").addAttr("text", String.valueOf(rendered[0]));
			return response.toString();
		}
		if (request.getTagName().equals("getdocinfo")) {
			Properties document = find(request.getAttribute("notesurl"));
			if (document == null || document.getProperty("icon") == null) {
				return response.toString();
			}
			// The client answers a path without its leading slash, as a drive path "C:/..." has none.
			String icon = new File(folder, document.getProperty("icon")).getAbsolutePath().substring(1);
			return "<response><image>" + Util.XMLEncode(icon) + "</image></response>";
		}
		String url = request.getAttribute("url");
		String action = request.getAttribute("action");
		if (action.equals("dispose")) {
			String handle = request.getAttribute("theNote");
			handles.entrySet().removeIf(open -> handle.isEmpty() ? open.getValue().equals(url) : open.getKey().equals(handle));
			return response.toString();
		}
		Properties document = find(url);
		if (document == null) {
			return error(response, NOT_FOUND);
		}
		if (isDeleted(document)) {
			return error(response, DELETED);
		}
		XMLElement note = response.addChild("notesURL");
		note.addAttr("error", "0");
		switch (action) {
		case "getTitle":
			response.addChild("title").addAttr("value", Util.XMLEncode(document.getProperty("title")));
			break;
		case "getInfo":
			response.addChild("isPrivate").addAttr("value", document.getProperty("private", "false"));
			response.addChild("title").addAttr("value", Util.XMLEncode(document.getProperty("title")));
			response.addChild("isLocal").addAttr("value", document.getProperty("local", "false"));
			response.addChild("isPublishable").addAttr("value", document.getProperty("publishable", "false"));
			break;
		case "isDeleted":
			break;
		case "getPeople":
			response.addChild("members").addAttr("value", document.getProperty("members", ""));
			return response.toString();
		case "getMIMEStream":
			try {
				File mime = File.createTempFile("mime", ".eml", NoteswcPlugin.getDefault().getStateLocation().toFile());
				Files.writeString(mime.toPath(), document.getProperty("mime", ""));
				response.addChild("path").addAttr("value", mime.getAbsolutePath());
			} catch (IOException e) {
				return error(response, NOT_FOUND);
			}
			return response.toString();
		case "open":
			System.out.println("Client opened " + url + " : " + document.getProperty("title"));
			return response.toString();
		default:
			return error(response, BAD_REQUEST);
		}
		String handle = String.valueOf(lastHandle.incrementAndGet());
		handles.put(handle, url);
		note.addAttr("theNote", handle);
		return response.toString();
	}

	private static String error(XMLText response, int code) {
		response.addChild("notesURL").addAttr("error", String.valueOf(code));
		return response.toString();
	}

	private Properties find(String url) {
		for (Properties document : documents()) {
			if (url.equalsIgnoreCase(document.getProperty("url"))) {
				return document;
			}
		}
		return null;
	}

	private static boolean isDeleted(Properties document) {
		return Boolean.parseBoolean(document.getProperty("deleted"));
	}

	private static Element parse(String xml) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			return (Element) root.getFirstChild();
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a request: " + xml, e);
		}
	}
}
