// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.noteswc.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Shows the URL that it was given in place of the client's native window, and keeps that window's
 * handle. It embeds no browser.
 */
public class NotesControl extends Composite {
	private final Label label;
	private String url;
	private long handleNative;

	public NotesControl(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		label = new Label(this, SWT.WRAP);
	}

	public long getHandleNative() {
		return handleNative;
	}

	public void setHandleNative(long handle) {
		handleNative = handle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url, boolean refresh) {
		handleUrl(url);
	}

	public void handleUrl(String url) {
		this.url = url;
		label.setText(url == null ? "" : url);
	}

	public Object getBrowser() {
		return null;
	}
}
