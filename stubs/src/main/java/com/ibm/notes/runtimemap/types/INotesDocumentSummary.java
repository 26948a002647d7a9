// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.notes.runtimemap.types;

public interface INotesDocumentSummary {
	String getUrl();

	String getParentUrl();
}
