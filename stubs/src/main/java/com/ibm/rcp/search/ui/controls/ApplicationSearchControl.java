// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.rcp.search.ui.controls;

import org.eclipse.swt.widgets.Composite;

public class ApplicationSearchControl extends Composite {
	public ApplicationSearchControl(Composite parent, int style) {
		super(parent, style);
	}
}
