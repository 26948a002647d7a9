/*
 * SAX handler that reads two flags from a Notes metadata reply, matching element names on the
 * qualified name, or on the local name when that is empty. isPublishable and isPrivate start false
 * and stay false unless the matching element has a value attribute equal to true, ignoring case.
 */
package com.ibm.workplace.notes.sharednotescontent.location;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesMetadataReader extends SAXReader {
	
	private boolean isPublishable = false;
	private boolean isPrivate = false;
	
	NotesMetadataReader(InputStream istream) throws ParserException {
		super(istream);
	}
	
	public boolean isPublishable(){
		return isPublishable;
	}
	
	public boolean isPrivate(){
		return isPrivate;
	}

	public Object getResultObject() {
		return null;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		String name = "";
		if (qName.length() > 0)
			name = qName;
		else
			name = localName;

		if (name.compareToIgnoreCase("isPublishable") == 0) {
			int numAtt = atts.getLength();
			for (int i=0;i<numAtt;i++){
				String attrQName = atts.getQName(i);
				// Each value attribute found overwrites the flag, so with repeated elements the
				// last one wins, and any value other than true sets the flag back to false.
				if (attrQName.equalsIgnoreCase("value")){
					isPublishable = atts.getValue(i).equalsIgnoreCase("true");
				}
			}
		} 
		if (name.compareToIgnoreCase("isPrivate") == 0) {
			int numAtt = atts.getLength();
			for (int i=0;i<numAtt;i++){
				String attrQName = atts.getQName(i);
				if (attrQName.equalsIgnoreCase("value")){
					isPrivate = atts.getValue(i).equalsIgnoreCase("true");
				}
			}
		}
	}

}
