/*
 * Recognizes Notes URIs and hands out locations for them. Looking up a location by URI always
 * returns a new NotesContentLocation, while the lookup by id returns null.
 */
package com.ibm.workplace.notes.sharednotescontent.location;

import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.content.operations.registry.spi.ContentLocationFactory;

import java.net.URI;
import java.util.StringTokenizer;

public class NotesContentLocationFactory implements ContentLocationFactory {

	public ContentLocation getContentLocation(URI uri){
		return new NotesContentLocation();
	}

	public ContentLocation getContentLocation(String id) {
		return null;
	}

	public URI findByURI(URI uri) {
		StringTokenizer st = new StringTokenizer(uri.toString(), ":");
		String nextToken = st.nextToken();
		if (nextToken.equalsIgnoreCase("notes")) {
			return uri;
		} else {
			return null;
		}
	}
}
