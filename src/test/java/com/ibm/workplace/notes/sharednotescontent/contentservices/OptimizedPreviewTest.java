/*
 * Checks that, with preferred version 186, two previews of DB1 return the same control, retargeted
 * to the second document, while a DB2 preview gets its own control.
 */
package com.ibm.workplace.notes.sharednotescontent.contentservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.noteswc.swt.NotesSashControl;

import java.net.URI;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The preview of a client from version 186 on, which reuses one control per database.
 */
public class OptimizedPreviewTest {

	static {
		// Set in a static initializer so it is in place before the first preview in this class.
		System.setProperty("notes.preferredVersion", "186");
	}

	@Test
	public void controlIsReusedForTheSameDatabase() {
		Shell shell = new Shell(Display.getDefault());
		// The shell carries headlessdbid DB1; each expected DB1 URL ends with pdbid=DB1 after
		// OpenPreview and the dbid.
		shell.setData("headlessdbid", "DB1");
		NotesContentPreview preview = new NotesContentPreview();
		NotesSashControl first = (NotesSashControl) preview.getPreviewer(URI.create("notes:///DB1/0/1A2B?dbid=DB1"), shell);
		assertEquals("notes:///DB1/0/1A2B?OpenPreview&dbid=DB1&pdbid=DB1", first.getUrl());
		assertSame(first, preview.getPreviewer(URI.create("notes:///DB1/0/3C4D?dbid=DB1"), shell));
		assertEquals("notes:///DB1/0/3C4D?OpenPreview&dbid=DB1&pdbid=DB1", first.getUrl());
		// Closing the reused control first returns false and leaves it undisposed; after the DB2
		// control is closed, closing it again returns true.
		assertFalse(preview.closePreview(first));
		assertFalse(first.isDisposed());

		NotesSashControl other = (NotesSashControl) preview.getPreviewer(URI.create("notes:///DB2/0/5E6F?dbid=DB2"), shell);
		assertNotSame(first, other);
		assertTrue(preview.closePreview(other));
		assertTrue(other.isDisposed());
		assertTrue(preview.closePreview(first));
		shell.dispose();
	}
}
