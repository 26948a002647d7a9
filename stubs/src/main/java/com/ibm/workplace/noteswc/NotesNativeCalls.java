// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.noteswc;

import java.util.concurrent.atomic.AtomicLong;

public class NotesNativeCalls {
	private static final AtomicLong lastHandle = new AtomicLong();

	/**
	 * The setting notes.correctVersion=false plays a client of the wrong version.
	 */
	public static boolean isCorrectNotesVersion() {
		return !"false".equals(System.getProperty("notes.correctVersion"));
	}

	/**
	 * Hands back a new native handle in handles[0].
	 */
	public static void createControl(long parent, String url, int type, long[] handles, Class controlClass) {
		handles[0] = lastHandle.incrementAndGet();
	}
}
