package com.ibm.workplace.notes.sharednotescontent.cotent;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX reader that keeps the text found inside an image element as the icon path. Element names are
 * matched without regard to case.
 */
public class NotesDataReader extends SAXReader {

	boolean _gotImage = false;
	String _icon;
	
	public NotesDataReader(InputStream istream) throws ParserException {
		super(istream);
	}

	public Object getResultObject() {
		return null;
	}

	public String getIcon() {
		return _icon;
	}
	
	/**
	 * Text is captured only between the start and end of an image element. Each call appends to
	 * _icon, as the parser may deliver the text in several chunks.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (_gotImage) {
			_icon = (_icon == null ? "" : _icon) + new String(ch, start, length);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Uses qName when the parser supplies one, otherwise localName.
		String name = "";
		if (qName.length() > 0)
			name = qName;
		else
			name = localName;

		if (name.compareToIgnoreCase("image") == 0) {
			_gotImage = false;
		}
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		String name = "";
		if (qName.length() > 0)
			name = qName;
		else
			name = localName;

		if (name.compareToIgnoreCase("image") == 0) {
			_gotImage = true;
		}
	}
}
