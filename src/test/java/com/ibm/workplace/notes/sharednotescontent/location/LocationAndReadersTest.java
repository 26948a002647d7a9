/*
 * Checks the location factory and the response readers. The factory accepts a capitalized scheme,
 * returns the very URI it was given and gives null for http; its location returns one introspector
 * per URI. Each reader parses a small XML stream: the icon comes from the IMAGE text, and the MIME
 * path is the last of two entries whose names differ only in case. Members come from members and
 * not from member, and yes does not count as private.
 */
package com.ibm.workplace.notes.sharednotescontent.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.content.operations.registry.spi.Introspector;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.notes.sharednotescontent.cotent.NotesDataReader;
import com.ibm.workplace.notes.sharednotescontent.locationservices.MemberReader;
import com.ibm.workplace.notes.sharednotescontent.locationservices.MimeReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LocationAndReadersTest {

	@Test
	public void locationForNotesUrisOnly() {
		NotesContentLocationFactory factory = new NotesContentLocationFactory();
		URI uri = URI.create("Notes:///8525700A/0/1A2B");
		assertSame(uri, factory.findByURI(uri));
		assertNull(factory.findByURI(URI.create("http://host/notes/a")));

		URI other = URI.create("notes:///8525700A/0/3C4D");
		Introspector[] introspectors = factory.getContentLocation(uri).getIntrospectors(new URI[] { uri, other });
		assertEquals(2, introspectors.length);
		// The second introspector answers for other, the URI in the same position.
		assertEquals("application/vnd.lotus-notes", introspectors[1].getContentType(other, null).getType());
	}

	@Test
	public void readers() throws Exception {
		NotesDataReader data = new NotesDataReader(xml("<r><a>x</a><IMAGE>C:/icons/a.png</IMAGE><b>y</b></r>"));
		MimeReader mime = new MimeReader(xml("<r><path value='/tmp/1.eml'/><PATH VALUE='/tmp/2.eml'/></r>"));
		MemberReader members = new MemberReader(xml("<r><members value='Alice;Bob'/></r>"));
		NotesMetadataReader metadata = new NotesMetadataReader(xml("<r><isPublishable value='TRUE'/><isPrivate value='yes'/></r>"));
		// All four are SAXReader subclasses, so one loop parses them.
		for (SAXReader reader : new SAXReader[] { data, mime, members, metadata }) {
			reader.Parse();
		}
		assertEquals("C:/icons/a.png", data.getIcon());
		assertEquals("/tmp/2.eml", mime.getResultObject());
		assertEquals("Alice;Bob", members.getResultObject());
		assertTrue(metadata.isPublishable());
		assertFalse(metadata.isPrivate());

		MemberReader none = new MemberReader(xml("<r><member value='Alice'/></r>"));
		none.Parse();
		assertNull(none.getResultObject());
	}

	/**
	 * Also used by PreviewTest; encodes the text as UTF-8.
	 */
	public static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
