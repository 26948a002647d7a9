// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.search.common.services;

import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public interface ISearchControlService {
	ApplicationSearchControl getSearchControl(ApplicationSearchControl control, Composite composite, ViewPart part, Map misc);

	String getSearchUrl(ApplicationSearchControl control, ViewPart part, Map misc);
}
