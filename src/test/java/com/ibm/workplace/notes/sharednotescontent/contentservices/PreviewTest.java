/*
 * Checks previews below version 186. OpenPreview becomes the first query item, before an existing
 * a=1 or alone when there is none; closePreview disposes the control, and getPreviewer gives null
 * when notes.correctVersion is false. It also reads the text attribute from a parsed
 * ExecuteCommand response.
 */
package com.ibm.workplace.notes.sharednotescontent.contentservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.notes.sharednotescontent.location.LocationAndReadersTest;
import com.ibm.workplace.noteswc.swt.NotesSashControl;

import java.net.URI;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The preview of a client below version 186, which builds a new control each time.
 */
public class PreviewTest {

	@Test
	public void previewUrlAndClose() {
		Shell shell = new Shell(Display.getDefault());
		NotesContentPreview preview = new NotesContentPreview();
		NotesSashControl control = (NotesSashControl) preview.getPreviewer(URI.create("notes:///8525700A/0/1A2B?a=1"), shell);
		assertEquals("notes:///8525700A/0/1A2B?OpenPreview&a=1", control.getUrl());
		assertEquals("notes:///8525700A/0/3C4D?OpenPreview", ((NotesSashControl) preview.getPreviewer(URI.create("notes:///8525700A/0/3C4D"), shell)).getUrl());
		assertTrue(preview.closePreview(control));
		assertTrue(control.isDisposed());

		System.setProperty("notes.correctVersion", "false");
		assertNull(preview.getPreviewer(URI.create("notes:///8525700A/0/1A2B"), shell));
		// Cleared again so the wrong-version setting does not reach later tests in the same JVM.
		System.clearProperty("notes.correctVersion");
		shell.dispose();
	}

	@Test
	public void renderedPreviewHandle() throws Exception {
		// LocationAndReadersTest.xml turns the literal into a UTF-8 stream for the parser.
		NotesContentPreview.TextRequestResponse response = new NotesContentPreview.TextRequestResponse(
				LocationAndReadersTest.xml("<response><ExecuteCommand text='42'/></response>"));
		response.Parse();
		assertEquals("42", response.getText());
	}
}
