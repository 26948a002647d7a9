// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.notes.ipc.xml.parser;

public class ParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParserException(Throwable cause) {
		super(cause);
	}
}
