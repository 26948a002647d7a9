// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.notes.ipc.xml.util;

import java.util.ArrayList;
import java.util.List;

public class XMLText {
	private final String root;
	private final List<XMLElement> children = new ArrayList<>();

	public XMLText(String root) {
		this.root = root;
	}

	public XMLElement addChild(String name) {
		XMLElement child = new XMLElement(name);
		children.add(child);
		return child;
	}

	public String toString() {
		StringBuilder xml = new StringBuilder("<").append(root).append('>');
		for (XMLElement child : children) {
			xml.append(child);
		}
		return xml.append("</").append(root).append('>').toString();
	}
}
