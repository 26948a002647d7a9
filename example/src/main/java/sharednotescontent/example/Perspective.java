/*
 * Hides the editor area and places the view, without a title, at ratio 1 beside it, so the view
 * fills the page.
 */
package sharednotescontent.example;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView("sharednotescontent.example.view", false, IPageLayout.LEFT, 1f, layout.getEditorArea());
	}
}
