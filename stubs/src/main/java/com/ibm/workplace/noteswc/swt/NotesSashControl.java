// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.noteswc.swt;

import com.ibm.workplace.noteswc.NotesNativeCalls;

import org.eclipse.swt.widgets.Composite;

public class NotesSashControl extends NotesControl {
	public NotesSashControl(Composite parent, int style, String url) {
		this(parent, style, url, 0);
	}

	/**
	 * Opens the native window for url and keeps its handle.
	 */
	public NotesSashControl(Composite parent, int style, String url, int controlType) {
		super(parent, style);
		long[] handles = new long[1];
		NotesNativeCalls.createControl(0L, url, controlType, handles, NotesControl.class);
		setHandleNative(handles[0]);
		setUrl(url, false);
	}

	public NotesSashControl(Composite parent, int style, long handleNative) {
		super(parent, style);
		setHandleNative(handleNative);
	}
}
