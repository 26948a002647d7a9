// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.noteswc;

import com.ibm.workplace.notes.ipc.FolderDispatcherService;
import com.ibm.workplace.notes.ipc.IDispatcherService;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The stand-in bundle's activator: hands the client's dispatcher, serving the documents folder that
 * the setting notes.documents names, to the plug-in as an OSGi service.
 */
public class NoteswcPlugin implements BundleActivator {
	private static NoteswcPlugin plugin = new NoteswcPlugin();

	public NoteswcPlugin() {
		plugin = this;
	}

	public static NoteswcPlugin getDefault() {
		return plugin;
	}

	/**
	 * The client's version, from the setting notes.preferredVersion (0 when unset).
	 */
	public static int getPreferredVersion() {
		return Integer.getInteger("notes.preferredVersion", 0);
	}

	/**
	 * The folder that the setting notes.state names, else the temporary folder.
	 */
	public IPath getStateLocation() {
		File folder = new File(System.getProperty("notes.state", System.getProperty("java.io.tmpdir")));
		folder.mkdirs();
		return new Path(folder.getAbsolutePath());
	}

	public void start(BundleContext context) {
		String documents = System.getProperty("notes.documents");
		if (documents != null) {
			context.registerService(IDispatcherService.class, new FolderDispatcherService(new File(documents)), null);
		}
	}

	public void stop(BundleContext context) {
	}
}
