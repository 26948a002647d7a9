/*
 * Content location for Notes URIs that uses one constant string as both its type and its id. Each
 * introspector request yields a fresh NotesIntrospector whatever the URI. The batch form fills an
 * array the same length as its input, with one entry per URI.
 */
package com.ibm.workplace.notes.sharednotescontent.location;

import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.content.operations.registry.spi.Introspector;

import java.net.URI;
import java.util.Properties;

public class NotesContentLocation implements ContentLocation {

	static String NOTES_CONTENT_LOCATION_TYPE = "com.ibm.notes";
	
	public String getType() {
		return NOTES_CONTENT_LOCATION_TYPE;
	}

	public String getId() {
		return NOTES_CONTENT_LOCATION_TYPE;
	}

	public Introspector getIntrospector(URI uri) {
		return new NotesIntrospector();
	}

	public Introspector[] getIntrospectors(URI[] uri) {
		Introspector[] introspectors = new NotesIntrospector[uri.length];
		for (int i = 0; i < uri.length; i++) {
			introspectors[i] = getIntrospector(uri[i]);
		}
		return introspectors;
	}

	public Properties getAttributes() {
		return null;
	}

}
