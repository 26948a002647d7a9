/*
 * Creates the display, runs the workbench with an advisor whose first window opens the example
 * perspective, and returns when the workbench closes.
 */
package sharednotescontent.example;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * The example host's application: a workbench with one perspective showing the documents view.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "sharednotescontent.example.perspective";
				}
			});
			// RETURN_OK maps to EXIT_OK; any other workbench code is returned boxed as the exit
			// value.
			return code == PlatformUI.RETURN_OK ? EXIT_OK : Integer.valueOf(code);
		} finally {
			display.dispose();
		}
	}

	public void stop() {
	}
}
