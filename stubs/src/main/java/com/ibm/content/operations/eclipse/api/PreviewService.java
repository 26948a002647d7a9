// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.content.operations.eclipse.api;

import java.net.URI;

import org.eclipse.swt.widgets.Composite;

public interface PreviewService {
	Composite getPreviewer(URI uri, Composite composite);

	Composite getPreviewerWithContext(URI uri, Composite composite, Object context);

	boolean closePreview(Composite composite);
}
