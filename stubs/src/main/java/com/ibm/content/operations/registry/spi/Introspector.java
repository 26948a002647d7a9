// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.content.operations.registry.spi;

import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.Context;

import java.net.URI;
import java.util.Properties;

public interface Introspector {
	ContentType getContentType(URI uri, Context context);

	String getDisplayName(URI uri, Context context);

	Properties getMetaData(URI uri, Context context);
}
