// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.content.operations.registry.spi;

import java.net.URI;

public interface ContentLocation {
	Introspector[] getIntrospectors(URI[] uri);
}
