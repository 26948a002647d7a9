// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.content.operations.common.api;

import com.ibm.content.operations.registry.api.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public interface DataAsMIMEStream {
	InputStream getDataInputStream(URI resource, Context context) throws IOException;
}
