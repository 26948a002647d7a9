// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * A search bar for one database: its title and a search field that names the search engine.
 */
public class NotesSearchBarControl extends ApplicationSearchControl {
	private String databaseKey;
	private String title;
	private String engineId;

	public NotesSearchBarControl(Composite parent, String databaseKey) {
		super(parent, SWT.NONE);
		this.databaseKey = databaseKey;
	}

	public String getDatabaseKey() {
		return databaseKey;
	}

	public void setDatabaseKey(String databaseKey) {
		this.databaseKey = databaseKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The stand-in bar has no icon.
	 */
	public ImageDescriptor getIcon() {
		return null;
	}

	public void setEngineId(String engineId) {
		this.engineId = engineId;
	}

	public void createPartControl(Composite parent, ViewPart part, String barId) {
		setLayout(new FillLayout());
		new Label(this, SWT.NONE).setText(title == null ? "" : title);
		new Text(this, SWT.SEARCH).setMessage(engineId == null ? barId : engineId);
		parent.layout();
	}
}
