// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.notes.ipc.xml.util;

public class XMLElement {
	private final StringBuilder text;

	XMLElement(String name) {
		text = new StringBuilder("<").append(name);
	}

	/**
	 * A null value is written empty.
	 */
	public void addAttr(String name, String value) {
		text.append(' ').append(name).append("=\"").append(value == null ? "" : Util.XMLEncode(value)).append('"');
	}

	public String toString() {
		return text + "/>";
	}
}
