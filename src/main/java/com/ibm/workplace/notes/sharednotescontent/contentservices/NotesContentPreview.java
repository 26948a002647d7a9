/*
 * Supplies Notes preview panes as SWT composites for URIs, in one of two modes fixed at class load
 * by the preferred Notes version. In the older mode each call builds a new NotesSashControl on an
 * "?OpenPreview" URL. In the newer mode, controls are kept in a static map keyed by parent
 * composite and reused while the query's dbid matches the composite's headless database id; a
 * dispose listener on each parent clears its entry. The context path writes the context text to a
 * .ics file, asks the dispatcher service for a native window handle in a background job, and hands
 * that handle to the control on the UI thread. In the newer mode, closePreview clears or disposes
 * a control but leaves a cached one alive.
 */
package com.ibm.workplace.notes.sharednotescontent.contentservices;

import com.ibm.content.operations.eclipse.api.PreviewService;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentLogger;
import com.ibm.workplace.notes.sharednotescontent.SharednotescontentPlugin;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.swt.NotesControl;
import com.ibm.workplace.noteswc.swt.NotesSashControl;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesContentPreview
  implements PreviewService
{
  /**
   * Maps each parent composite to the NotesSashControl cached for it; shared by all instances,
   * guarded by synchronizing on the map itself when entries are added and in the dispose listener.
   */
  private static HashMap _cachePreviewControl;
  public static final int OPTIMIZE_PREVIEW_API = 186;
  /**
   * True when the preferred Notes version is at least OPTIMIZE_PREVIEW_API; it routes getPreviewer
   * to the caching path and changes how closePreview treats NotesSashControl composites.
   */
  private static boolean _versionCheck;
  /**
   * Composite data key holding the headless database id that the cached control was created for.
   */
  private static String PRI_HEADLESS_DB = "priHeadlessdbid";
  /**
   * Composite data key marking that the cache-clearing dispose listener is already attached, so it
   * is added once per composite.
   */
  private static String PRI_DISPOSE_LISTENER = "priDisposeListener";
  public static final int COMPOSITE_APPLICATION_CONSTANT = 999;
  /**
   * Reset on each getOptimizePreviewer call to decide whether the control it returns is stored in
   * the cache.
   */
  private boolean _cachePreview;

  public Composite getPreviewer(URI uri, Composite composite)
  {
    if (_versionCheck) {
      return getOptimizePreviewer(uri, composite);
    }
    if (uri == null) return null;
    String uriString = SharednotescontentPlugin.getURIString(uri);
    if ((composite != null) && (NotesNativeCalls.isCorrectNotesVersion()))
    {
      StringBuffer buffer = new StringBuffer(3);

      if (uri.getQuery() != null)
      {
        buffer.append(uriString.substring(0, uriString.indexOf('?')));
      }
      else buffer.append(uriString);
      buffer.append("?OpenPreview");
      if (uri.getQuery() != null)
      {
        buffer.append("&" + uri.getQuery());
      }
      String previewUrl = buffer.toString();

      return new NotesSashControl(composite, SWT.NO_FOCUS, previewUrl);
    }
    return null;
  }
  private Composite getOptimizePreviewer(URI uri, Composite composite) {
    NotesSashControl control = null;
    try
    {
      if (uri == null) return null;

      this._cachePreview = true;
      Object headlessDbId = null;
      String uriString = SharednotescontentPlugin.getURIString(uri);
      if ((composite == null) || (!NotesNativeCalls.isCorrectNotesVersion()))
        return null;
      String queryDbId = null;
      // Mini views use the URI unchanged and skip all database id checks, so _cachePreview stays
      // true and their controls are cached with a null id.
      Boolean miniView = (Boolean)composite.getData("isMiniViewControl");
      StringBuffer buffer = new StringBuffer(3);
      if ((miniView != null) && (miniView.booleanValue()))
      {
        buffer.append(uriString);
      }
      else
      {
        if (uri.getQuery() != null)
        {
          buffer.append(uriString.substring(0, uriString.indexOf('?')));
        }
        else {
          buffer.append(uriString);
        }
        buffer.append("?OpenPreview");
        String query = uri.getQuery();

        if (query != null) {
          buffer.append("&");
          buffer.append(query);

          StringTokenizer tokenizer = new StringTokenizer(query, "&");

          while (tokenizer.hasMoreTokens())
          {
            // A token such as "dbid=ABC" splits into "" and "ABC", so the first token giving
            // exactly two parts supplies the query database id.
            String[] parts = tokenizer.nextToken().split("dbid=");
            if ((parts != null) && (parts.length == 2))
            {
              queryDbId = parts[1];
              break;
            }
          }
        }
        headlessDbId = composite.getData("headlessdbid");

        buffer.append("&pdbid=" + headlessDbId);
        Object previousDbId = composite.getData(PRI_HEADLESS_DB);

        // A cached control is only kept for the database it was created for
        if ((queryDbId == null) || (!queryDbId.equals(headlessDbId))) {
          this._cachePreview = false;
          _cachePreviewControl.remove(composite);
        }
        else if ((previousDbId != null) && (previousDbId != headlessDbId))
        {
          this._cachePreview = true;
          _cachePreviewControl.remove(composite);
        }

      }

      String previewUrl = buffer.toString();

      // A cached control is reused only if it is not disposed and still has a native handle;
      // otherwise its entry is removed and a new control is built below.
      control = (NotesSashControl)_cachePreviewControl.get(composite);

      if (control != null) {
        if (control.isDisposed())
        {
          if (SharednotescontentLogger.get().isLoggable(Level.FINEST)) {
            SharednotescontentLogger.get().finest(" For selected entry = " + uri + "following Notes preview control got disposed early = " + control);
          }

          _cachePreviewControl.remove(composite);
          control = null;
        }
      }

      if (control != null) {
        if (control.getHandleNative() != 0L) {
          // The reused control takes the new URL, then the job passes the same URL to
          // NotesNativeCalls.createControl with a zero parent handle.
          control.setUrl(previewUrl, false);

          // The native call runs in a background system job, so the reused control is returned
          // without waiting.
          Job job = new Job("Updating preview pane")
          {
            protected IStatus run(IProgressMonitor monitor) {
              long[] handles = new long[1];
              NotesNativeCalls.createControl(0L, previewUrl, 0, handles, NotesControl.class);
              return Status.OK_STATUS;
            }
          };
          job.setPriority(Job.INTERACTIVE);
          job.setSystem(true);
          job.schedule();
          return control;
        }
        _cachePreviewControl.remove(composite);
      }
      int style = SWT.NO_FOCUS;
      int controlType = 0;
      // Mini views get COMPOSITE_APPLICATION_CONSTANT as controlType, and on Linux also style 0.
      if ((miniView != null) && (miniView.booleanValue()))
      {
        if (Platform.getOS().equalsIgnoreCase("linux"))
          style = 0;
        controlType = COMPOSITE_APPLICATION_CONSTANT;
      }

      control = new NotesSashControl(composite, style, previewUrl, controlType);

      // The composite gets one listener, which removes itself after clearing the composite's cache
      // entry.
      if (composite.getData(PRI_DISPOSE_LISTENER) == null) {
        composite.setData(PRI_DISPOSE_LISTENER, Boolean.TRUE);
        composite.addDisposeListener(new DisposeListener() {
          public void widgetDisposed(DisposeEvent event) {
            synchronized (NotesContentPreview._cachePreviewControl) {
              NotesContentPreview._cachePreviewControl.remove(event.widget);
            }
            event.widget.removeDisposeListener(this);
          }
        });
      }
      // Storing the id under PRI_HEADLESS_DB lets the next call detect that the composite's
      // database changed.
      if (this._cachePreview) {
        synchronized (_cachePreviewControl) {
          composite.setData(PRI_HEADLESS_DB, headlessDbId);

          _cachePreviewControl.put(composite, control);
        }
      }

      return control;
    }
    finally {
      // Logs the returned control, or null, at FINEST on every exit, including the early returns.
      if (SharednotescontentLogger.get().isLoggable(Level.FINEST))
        SharednotescontentLogger.get().finest(" For selected entry = " + uri + " Notes preview control is = " + control);
    }
  }

  public Composite getPreviewerWithContext(URI uri, Composite composite, Object context)
  {
    // The control starts with a zero native handle and is returned at once; the background job
    // supplies the handle later through previewContext.
    NotesSashControl control = new NotesSashControl(composite, SWT.NO_FOCUS, 0L);
    Job job = new Job("OpenWithContext")
    {
      protected IStatus run(IProgressMonitor monitor)
      {
        NotesContentPreview.this.previewContext(context, control);
        return Status.OK_STATUS;
      }
    };
    job.setSystem(true);
    job.setPriority(Job.INTERACTIVE);
    job.schedule();
    return control;
  }

  private void previewContext(Object context, NotesSashControl control)
  {
    IDispatcherService dispatcherService = SharednotescontentPlugin.getDefault().getDispatcherService();
    if (dispatcherService != null) {
      ExecuteCommandRequest request = new ExecuteCommandRequest(0);
      String contextString = getContextString(context);
      // The file name is the context text's hash code, so the same text rewrites the same .ics
      // file in the state location.
      IPath path = NoteswcPlugin.getDefault().getStateLocation().append(Integer.toString(contextString.hashCode()));
      if (createCacheFile(path.toOSString() + ".ics", contextString))
      {
        request.addParameter("ical_preview", path.toOSString() + ".ics");
        String requestXml = request.toXmlString();
        String text = null;
        // The reply XML is read from response[0] and parsed for the text attribute of an
        // executecommand element; a parse failure leaves text null, so no handle is set.
        byte[][] response = new byte[2][];
        int result = dispatcherService.sendMessage(requestXml, response);
        try {
          ByteArrayInputStream stream = new ByteArrayInputStream(response[0]);
          TextRequestResponse textResponse = new TextRequestResponse(stream);
          textResponse.Parse();
          text = textResponse.getText();
        } catch (ParserException e) {
          if ((SharednotescontentLogger.get().isLoggable(Level.WARNING)) && 
            (result != 0))
            SharednotescontentLogger.get().warning("Error parsing response to render the ical preview ");
        }
        if (text != null) {
          if ((SharednotescontentLogger.get().isLoggable(Level.FINER)) && 
            (result != 0)) {
            SharednotescontentLogger.get().finer("Native Window handled returned to reparent: " + text);
          }

          // The text is parsed as a decimal handle and set in a UI job, since SWT widgets are
          // touched on the UI thread; a control disposed meanwhile is skipped.
          long handleNative = Long.parseLong(text);
          UIJob uiJob = new UIJob("SetNativeHandleToNotesControl")
          {
            public IStatus runInUIThread(IProgressMonitor monitor) {
              if (!(control.isDisposed())) {
                control.setHandleNative(handleNative);
              }
              return Status.OK_STATUS;
            }
          };
          uiJob.schedule();
        }
        if ((SharednotescontentLogger.get().isLoggable(Level.WARNING)) && 
          (result != 0))
          SharednotescontentLogger.get().warning("Error returned from DispatcherService: " + result);
      }
    }
  }

  /**
   * Creates the file if missing and opens it for overwriting; the caller owns and must close the
   * returned stream.
   */
  private BufferedOutputStream createTempFile(String fileName)
    throws IOException
  {
    File file = new File(fileName);
    if (!(file.exists())) {
      file.createNewFile();
    }
    FileOutputStream fileStream = new FileOutputStream(file);
    return new BufferedOutputStream(fileStream);
  }

  /**
   * Returns true only when the UTF-8 bytes were written and the stream closed cleanly; any
   * throwable while opening or writing, or an IOException on close, yields false.
   */
  private boolean createCacheFile(String fileName, String content)
  {
    BufferedOutputStream outputStream = null;
    try
    {
      outputStream = createTempFile(fileName);
      byte[] bytes = content.getBytes("UTF-8");
      outputStream.write(bytes, 0, bytes.length);
      return true;
    } catch (Throwable e) {
    }
    finally {
      try {
        if (outputStream != null)
          outputStream.close();
      }
      catch (IOException e)
      {
        return false;
      }
    }
    return false;
  }

  private String getContextString(Object context)
  {
    return context.toString();
  }

  /**
   * In caching mode, a NotesSashControl with a browser is kept and cleared via handleUrl(null),
   * and one without a browser is disposed only if no composite caches it. Any other live composite
   * is disposed, and null or disposed input returns false.
   */
  public boolean closePreview(Composite composite)
  {
    if ((composite != null) && (!(composite.isDisposed()))) {
      if ((_versionCheck) && (composite instanceof NotesSashControl)) {
        if (((NotesSashControl)composite).getBrowser() != null) {
          ((NotesSashControl)composite).handleUrl(null);
          return true;
        }
        if (!(_cachePreviewControl.containsValue(composite))) {
          composite.dispose();
          return true;
        }
        return false;
      }
      composite.dispose();
      return true;
    }
    return false;
  }

  static
  {
    _cachePreviewControl = new HashMap();
    // Evaluated once when the class loads, so the preview mode does not change afterwards.
    _versionCheck = NoteswcPlugin.getPreferredVersion() >= OPTIMIZE_PREVIEW_API;
  }

  /**
   * SAX handler keeping the text attribute of the last executecommand element, matched ignoring
   * case on the qualified name, or the local name when that is empty.
   */
  static class TextRequestResponse extends SAXReader
  {
    private String text;

    public TextRequestResponse(InputStream stream) throws ParserException {
      super(stream);
    }

    public Object getResultObject() {
      return this.text;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException
    {
      String elementName;
      if (qName.length() > 0) {
        elementName = qName;
      } else {
        elementName = localName;
      }

      if (elementName.equalsIgnoreCase("executecommand"))
        this.text = attributes.getValue("text");
    }

    public String getText()
    {
      return this.text;
    }
  }
}
