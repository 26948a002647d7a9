// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.rcp.ui.launcher;

import java.net.URI;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IURIProvider {
	ImageDescriptor getImageDescriptor();

	String getTitle();

	URI getURI();
}
