// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses its stream with the JDK's SAX parser, calling the subclass's handlers.
 */
public abstract class SAXReader extends DefaultHandler {
	private final InputStream stream;
	private final SAXParser parser;

	public SAXReader(InputStream stream) throws ParserException {
		this.stream = stream;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
		} catch (ParserConfigurationException | SAXException e) {
			throw new ParserException(e);
		}
	}

	public void Parse() throws ParserException {
		try {
			parser.parse(stream, this);
		} catch (SAXException | IOException e) {
			throw new ParserException(e);
		}
	}

	public abstract Object getResultObject();
}
