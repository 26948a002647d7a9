package com.ibm.workplace.notes.sharednotescontent.documents;

import com.ibm.notes.runtimemap.types.INotesDocumentSummary;
import com.ibm.rcp.ui.launcher.IMultiURIProvider;
import com.ibm.rcp.ui.launcher.IURIProvider;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Adapts an INotesDocumentSummary to an IMultiURIProvider that pairs the parent (application) URI
 * with a provider for the document itself.
 */
public class NotesDocumentAdapterFactory implements IAdapterFactory {

	/**
	 * The cast assumes this factory is registered only for INotesDocumentSummary; any other
	 * adaptable would throw ClassCastException. Any adapter type other than IMultiURIProvider
	 * yields null.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType.equals(IMultiURIProvider.class)) {
			return getMultiProvider((INotesDocumentSummary) adaptableObject);
		}

		return null;
	}

	public Class[] getAdapterList() {
		return new Class[] {
			IMultiURIProvider.class
		};
	}

	/**
	 * Generate the multiprovider from the given summary object
	 * 
	 * @param summary The summary object to get the data from
	 * @return The multiprovider if all the data were given, otherwise null
	 */
	private IMultiURIProvider getMultiProvider(INotesDocumentSummary summary) {
		final URI parent = buildURI( summary.getParentUrl() );
		if(parent==null ){
			return null;
		}

		final IURIProvider docProvider = buildURIProvider(summary);
		if(docProvider==null){
			return null;
		}
		
		// The title is read once, when the provider is built, so later focus changes do not alter
		// it.
		final String title = getCurrentTitle();
		IMultiURIProvider rc = new IMultiURIProvider(){

			public IURIProvider getApplicationURIProvider() {
				// A new provider is created on each call; it has no image and reuses the captured
				// title and parent URI.
				return new IURIProvider(){

					public ImageDescriptor getImageDescriptor() {
						return null;
					}

					public String getTitle() {
						return title;
					}

					public URI getURI() {
						return parent;
					}
				};
			}

			public IURIProvider getDocumentURIProvider() {
				return docProvider;
			}};
		return rc;
	}
	
	/**
	 * Extract adapter
	 * 
	 * Query the given object for the adapter of the given type.
	 * 
	 * @param adaptable Object to be queried for adapter
	 * @param adapterType Type of adapter
	 * 
	 * @return The requested adapter.
	 */
	private static Object getAdapterObject(Object adaptable, Class adapterType) {
		Object result = null;

		// 1 - Check whether the current object responds to the given adapter type
		if (adaptable instanceof IAdaptable) {
			// An adapter supplied by the object itself takes precedence over factories registered
			// with the platform.
			result = ((IAdaptable) adaptable).getAdapter(adapterType);
		};

		if (result == null) {
			// 2 - Let's Eclipse platform do its job and try to find an implementation
			final IAdapterManager manager = Platform.getAdapterManager();
			// The manager is checked for null, so when there is no manager the result stays null.
			if (manager != null) {
				result = manager.getAdapter(adaptable, adapterType);
			}
		}
		return result;
	}
	/**
	 * Get or generate the content provider for the document
	 * 
	 * This routine checks if the current object has an adapter IURIProvider. In that case,
	 * it is returned back to use. If no such an adapter exists, then the content provider
	 * is generated from the URL.
	 * 
	 * @param summary object to be queried for content data
	 * @return the content data or null if URL is invalid
	 */
	private IURIProvider buildURIProvider(INotesDocumentSummary summary) {
		IURIProvider  result = null;

		// 1 Check whether an URI provider was attached to the document
		Object adapter = getAdapterObject(summary, IURIProvider.class);
		// The instanceof check makes sure an adapter of some other type is never cast.
		if (adapter != null && adapter instanceof IURIProvider) {
			result = (IURIProvider) adapter;
		}
		else {
			// 2 - Generate an URI and then a provide from summary url
			final URI base = buildURI( summary.getUrl() );
			if(base!=null ){
				result = new IURIProvider(){
					
					public ImageDescriptor getImageDescriptor() {
						return null;
					}

					public String getTitle() {
						return null;
					}

					public URI getURI() {
						return base;
					}};
			}
		}
		return result;
	}
	
	/**
	 * Generate a URI from a string
	 *  
	 * @param sUrl The string 
	 * 
	 * @return an URI or null if the input string isn't an URI
	 */
	private URI buildURI( String sUrl){
		URI result = null;
		if (sUrl != null) {
			try {
				result = new URI(sUrl);
			} catch (URISyntaxException ex) {
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Get title of current context
	 * 
	 * @return the title if the current context is able to detect it, otherwise null
	 */
	private String getCurrentTitle() {
		String title = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return null;
		}

		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return null;
		}

		// Try to get workbench part title
		IWorkbenchPart part = page.getActivePart();
		// The active part's title is preferred; the perspective label is used only when no part
		// title is available.
		if (part != null) {
			title = part.getTitle();
		}

		// otherwise, use perspective title
		if (title == null) {
			IPerspectiveDescriptor persp = page.getPerspective();
			if (persp != null) {
				title = persp.getLabel();
			}
		}
		return title;
	}

}
