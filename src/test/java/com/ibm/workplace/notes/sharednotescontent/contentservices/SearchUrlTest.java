/*
 * Checks how getSearchUrl turns an outline entry's folder URL into a search URL, with a null
 * control and owner.
 */
package com.ibm.workplace.notes.sharednotescontent.contentservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;

import java.util.Map;

import org.junit.Test;

public class SearchUrlTest {

	static String searchUrl(String folderUrl) {
		OutlineEntry entry = () -> (Folder) () -> folderUrl;
		return new NotesSearchControlService().getSearchUrl(null, null, Map.of("outlineEntry", entry));
	}

	@Test
	public void searchUrls() {
		// A trailing document id is dropped but its slash kept, an empty or ExpandView query
		// becomes SearchView, and OpenView stays with later items dropped. Every result gets this
		// suffix, and an http URL gives null.
		String search = "&standalone=1&sblock=1&query=";
		assertEquals("notes://srv/db.nsf/All/?SearchView" + search, searchUrl("notes://srv/db.nsf/All/1A2B"));
		assertEquals("notes://srv/db.nsf/All?SearchView" + search, searchUrl("notes://srv/db.nsf/All"));
		assertEquals("notes://srv/db.nsf/All?SearchView" + search, searchUrl("notes://srv/db.nsf/All?"));
		assertEquals("notes://srv/db.nsf/All?SearchView" + search, searchUrl("notes://srv/db.nsf/All?ExpandView"));
		assertEquals("notes://srv/db.nsf/All?OpenView" + search, searchUrl("notes://srv/db.nsf/All?OpenView&Start=1"));
		assertNull(searchUrl("http://srv/db.nsf/All"));
	}
}
