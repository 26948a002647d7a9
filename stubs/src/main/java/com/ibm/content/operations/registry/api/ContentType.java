// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.content.operations.registry.api;

import java.net.URI;

public interface ContentType {
	String getType();

	URI getIcon();
}
