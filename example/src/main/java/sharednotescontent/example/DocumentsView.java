/*
 * Drives the plug-in from a running workbench. Once the text area exists, a UI job looks up the
 * registered dispatcher, and for each document it lists, show runs the introspector, location
 * services, open action, preview, search and adapter calls in turn. print writes each result both
 * to standard output and to the text area. Previews and the search bar share the view's parent
 * composite.
 */
package sharednotescontent.example;

import com.ibm.content.operations.eclipse.api.PreviewService;
import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.spi.Introspector;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.notes.runtimemap.types.INotesDocumentSummary;
import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;
import com.ibm.rcp.ui.launcher.IMultiURIProvider;
import com.ibm.workplace.notes.ipc.FolderDispatcherService;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.sharednotescontent.contentactions.NotesContentOpen;
import com.ibm.workplace.notes.sharednotescontent.contentservices.NotesSearchControlService;
import com.ibm.workplace.notes.sharednotescontent.handlers.NotesContentOpenHandler;
import com.ibm.workplace.notes.sharednotescontent.handlers.NotesContentPreviewHandler;
import com.ibm.workplace.notes.sharednotescontent.location.NotesContentLocationFactory;
import com.ibm.workplace.notes.sharednotescontent.locationservices.NotesContentAsMIMEStream;
import com.ibm.workplace.notes.sharednotescontent.locationservices.NotesContentIsAvailable;
import com.ibm.workplace.notes.sharednotescontent.locationservices.NotesContentMembers;
import com.ibm.workplace.noteswc.search.NotesSearchBarControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Does the client's part: calls the plug-in's entry points for each document that the client
 * stand-in serves, and prints each result.
 */
public class DocumentsView extends ViewPart {
	private Composite parent;
	private Text results;
	/**
	 * Null before the first document; each later show passes the current control to
	 * getSearchControl and keeps the control it returns.
	 */
	private ApplicationSearchControl searchBar;

	public void createPartControl(Composite parent) {
		this.parent = parent;
		parent.setLayout(new FillLayout(SWT.VERTICAL));
		results = new Text(parent, SWT.MULTI | SWT.READ_ONLY);
		// The view becomes the active part only after this method: the adapter's title comes from it.
		new UIJob("Documents") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {
					BundleContext context = FrameworkUtil.getBundle(DocumentsView.class).getBundleContext();
					// The cast is needed because documents() is declared on
					// FolderDispatcherService, not on IDispatcherService.
					FolderDispatcherService client = (FolderDispatcherService) context.getService(context.getServiceReference(IDispatcherService.class));
					for (Properties document : client.documents()) {
						show(document);
					}
				} catch (Exception e) {
					// Any exception ends the loop for the remaining documents, yet the job still
					// returns OK.
					e.printStackTrace();
				} finally {
					// Set by Launch from --close, so a scripted run ends after the loop, whether
					// it finished or failed.
					if (Boolean.getBoolean("example.close")) {
						PlatformUI.getWorkbench().close();
					}
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Values are joined by string concatenation, so a null result prints as null.
	 */
	private void print(URI uri, String job, Object result) {
		String line = uri + " | " + job + ": " + result;
		System.out.println(line);
		results.append(line + "\n");
	}

	private void show(Properties document) throws Exception {
		// URI.create throws on a missing url property or bad syntax, which ends the loop.
		URI uri = URI.create(document.getProperty("url"));
		NotesContentLocationFactory factory = new NotesContentLocationFactory();
		URI found = factory.findByURI(uri);
		// The location returns one introspector per URI passed in, so index 0 belongs to found;
		// findByURI gives null for a scheme the factory does not accept.
		Introspector introspector = factory.getContentLocation(found).getIntrospectors(new URI[] { found })[0];
		ContentType type = introspector.getContentType(uri, null);
		print(uri, "content type", type.getType());
		print(uri, "icon", type.getIcon());
		print(uri, "display name", introspector.getDisplayName(uri, null));
		print(uri, "metadata", new TreeMap<>(introspector.getMetaData(uri, null)));
		print(uri, "available", new NotesContentIsAvailable().isAvailable(uri, null));
		print(uri, "members", new NotesContentMembers().getMembers(uri, null, null));
		// Closing the stream matters: IpcJobsTest shows each close lowers the plug-in's open count
		// and that closing deletes a temporary MIME file.
		try (InputStream mime = new NotesContentAsMIMEStream().getDataInputStream(uri, null)) {
			// CRLF line ends print as the literal text \r\n so the MIME content stays on one line.
			print(uri, "MIME", new String(mime.readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\\r\\n"));
		}
		((NotesContentOpen) new NotesContentOpenHandler().getAction(uri, null)).run(uri, null);

		PreviewService preview = (PreviewService) new NotesContentPreviewHandler().getService(uri, null);
		NotesSashControl control = (NotesSashControl) preview.getPreviewer(uri, parent);
		print(uri, "preview", control.getUrl());
		NotesSashControl withContext = (NotesSashControl) preview.getPreviewerWithContext(uri, parent,
				"BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:" + document.getProperty("title") + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
		Display display = parent.getDisplay();
		// Waits up to 10 seconds for the context preview's native handle to become non-zero. It
		// pumps the SWT event queue on this UI thread so pending work can run, and sleeps 10 ms
		// only when no event was waiting. Past the deadline the handle may still print as 0.
		for (long end = System.currentTimeMillis() + 10000; withContext.getHandleNative() == 0 && System.currentTimeMillis() < end;) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		print(uri, "preview with context handle", withContext.getHandleNative());
		// && short-circuits, so withContext is not closed when closing control returns false.
		print(uri, "previews closed", preview.closePreview(control) && preview.closePreview(withContext));

		String database = document.getProperty("parent");
		// Both interfaces are implemented by lambdas: the entry yields a folder whose one method
		// returns the database URL.
		OutlineEntry entry = () -> (Folder) () -> database;
		// Map.of rejects null values, so a document without a title or parent ends the loop here.
		Map<String, Object> misc = Map.of("documentStoreKey", (IDocumentStoreKey) () -> database, "folderName", document.getProperty("title"),
				"documentStoreUrl", database, "outlineEntry", entry);
		NotesSearchControlService search = new NotesSearchControlService();
		searchBar = search.getSearchControl(searchBar, parent, this, misc);
		print(uri, "search bar", ((NotesSearchBarControl) searchBar).getTitle() + " on " + ((NotesSearchBarControl) searchBar).getDatabaseKey());
		print(uri, "search URL", search.getSearchUrl(searchBar, this, misc));

		INotesDocumentSummary summary = new INotesDocumentSummary() {
			public String getUrl() {
				return uri.toString();
			}

			public String getParentUrl() {
				return database;
			}
		};
		// getAdapter returns null when no adapter factory matches the summary, and the next line
		// then throws NullPointerException.
		IMultiURIProvider provider = Platform.getAdapterManager().getAdapter(summary, IMultiURIProvider.class);
		print(uri, "adapter", provider.getApplicationURIProvider().getTitle() + " " + provider.getApplicationURIProvider().getURI() + " > "
				+ provider.getDocumentURIProvider().getURI());
	}

	public void setFocus() {
		results.setFocus();
	}
}
