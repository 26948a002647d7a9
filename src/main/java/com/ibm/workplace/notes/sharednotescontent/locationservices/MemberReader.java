package com.ibm.workplace.notes.sharednotescontent.locationservices;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * an XML parser that takes an IPC XML message and parses it extracting out the members of a Notes Document
 */
public class MemberReader extends SAXReader {
	
	/**
	 * Stays null until a "members" element carrying a "value" attribute is parsed, so
	 * getResultObject returns null when the response has none.
	 */
	String members = null;
	
	public MemberReader(InputStream in) throws ParserException{
		super(in);
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.workplace.notes.ipc.xml.parser.SAXReader#getResultObject()
	 */
	public Object getResultObject() {
		return members;
	}


	/**
	 * The function called by the SAX parser when breaking down the given XML stream
	 * @param namespaceURI
	 * @param localName
	 * @param qName
	 * @param atts attributes of the node parsed
	 */
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts) throws SAXException {
		String name;
		// SAX leaves qName empty when prefixes are not reported and localName empty without
		// namespace processing, so whichever is filled is used.
		if (qName.length() > 0)
			name = qName;
		else
			name = localName;
		// The match ignores case, and a later "members" element overwrites the value of an earlier
		// one.
		if (name.compareToIgnoreCase ("members") == 0) {
			setMembers (atts);
		}
	}
	
	/**
	 * Extracts the members of a notes Document
	 * @param atts the attributes of the xml node
	 */
	private void setMembers (Attributes atts) {
		// the "value" attribute holds the members
		for (int i = 0; i < atts.getLength(); i++) {
			// The attribute name also ignores case; if several match, the last one wins.
			if (atts.getQName(i).equalsIgnoreCase("value")) {
				members = atts.getValue (i);
			} // if
		} // for each attribute
	}
}
