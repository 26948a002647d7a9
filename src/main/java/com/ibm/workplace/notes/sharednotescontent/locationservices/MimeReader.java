package com.ibm.workplace.notes.sharednotescontent.locationservices;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * an XML parser that takes an IPC XML message and parses it when asking for MIME Data
 * it extracts out the location of where that data is actually written.  The file at that location will later be opened and read
 */
public class MimeReader extends SAXReader
{

	/**
	 * The path where we should read the MIME from
	 */
	String path = null;

	/**
	 * @throws ParserException 
	 * @param in
	 */
	public MimeReader(InputStream in) throws ParserException {
		super(in);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.notes.ipc.xml.parser.SAXReader#getResultObject()
	 */
	public Object getResultObject() {
		// Null when no "path" element with a "value" attribute was seen, which the caller treats
		// as no MIME file.
		return path;
	}


	/**
	 * The function called by the SAX parser when breaking down the given XML stream
	 * @param namespaceURI
	 * @param localName
	 * @param qName
	 * @param atts attributes of the node parsed
	 */
	public void startElement(String namespaceURI, String localName,
			                 String qName, Attributes atts) throws SAXException{
		String name;
		// Falls back to localName because SAX may leave qName empty, depending on the parser's
		// namespace settings.
		if (qName.length() > 0)
			name = qName;
		else
			name = localName;
		// The match ignores case, and a later "path" element replaces the path taken from an
		// earlier one.
		if (name.compareToIgnoreCase ("path") == 0) {
			setMimePath (atts);
		}
	}

	/**
	 * a setter function for the MIME path
	 * @param atts attributes of the xml node
	 */
	private void setMimePath (Attributes atts) {
		// the "value" attribute holds the path
		for (int i = 0; i < atts.getLength(); i++) {
			// The attribute name also ignores case; with several matching attributes the last
			// value is kept.
			if (atts.getQName(i).equalsIgnoreCase("value")) {
				path = atts.getValue (i);
			} // if
		} // for each attribute
	}
}
