/*
 * Supplies the Notes search bar and search URLs to the application search framework.
 * getSearchControl resolves a database key from the misc map (runtime folder id first, then
 * document store key). It reuses an existing NotesSearchBarControl for the same database and
 * parent; otherwise it disposes the old control, builds a new bar and registers an action that
 * toggles the bar's visibility. getSearchUrl turns a Notes folder URL into a SearchView URL ending
 * in an empty query parameter, and getDefaultAction maps known mail, calendar and contacts URLs to
 * registered search actions.
 */
package com.ibm.workplace.notes.sharednotescontent.contentservices;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentStore;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.notes.runtimemap.types.IRuntimeKey;
import com.ibm.rcp.search.ui.UISearchRegistry;
import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;
import com.ibm.workplace.noteswc.search.NotesSearchBarControl;
import com.ibm.workplace.search.common.services.ISearchControlService;

import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class NotesSearchControlService
  implements ISearchControlService
{
  private static final String MAIL_ID = "com.ibm.workplace.notes.sharednotescontent.search.apps.mail.item";
  private static final String CALENDAR_ID = "com.ibm.workplace.notes.sharednotescontent.search.apps.calendar.item";
  private static final String CONTACTS_ID = "com.ibm.workplace.notes.sharednotescontent.search.apps.contacts.item";
  private static final String SEARCH_PARAM = "SearchView";
  /**
   * Appended to every URL getSearchUrl builds; getSearchControl disables the advanced action for
   * store URLs containing "&sblock=1".
   */
  private static final String SEARCH_EXTRA = "&standalone=1&sblock=1&query=";

  private static IAction getDefaultAction(String url)
  {
    String actionId = null;
    if (url == null)
      return null;
    url = url.trim().toLowerCase();
    if (url.indexOf("mailfs?openframeset") >= 0)
      actionId = MAIL_ID;
    else if (url.indexOf("calendarfs?openframeset") >= 0)
      actionId = CALENDAR_ID;
    else if (url.indexOf("contacts&groups?openframeset") >= 0)
      actionId = CONTACTS_ID;
    else if (url.indexOf("contacts?openframeset") >= 0)
      actionId = CONTACTS_ID;
    else if (url.indexOf("$inbox") >= 0)
      actionId = MAIL_ID;
    else if (url.indexOf("$meetingsonmycalendar") >= 0)
      actionId = CALENDAR_ID;
    else if (url.startsWith("notes:///0000000000000e00/($all)"))
      actionId = MAIL_ID;
    else if (url.startsWith("notes:///0000000000000e00/mail"))
      actionId = MAIL_ID;
    else if (url.startsWith("notes:///0000000000000e00/calendar"))
      actionId = CALENDAR_ID;
    else if (url.startsWith("notes:///0000000000000e01"))
      actionId = CONTACTS_ID;
    // Unrecognised URLs return null without consulting the registry.
    if (actionId == null)
      return null;
    return UISearchRegistry.getInstance().getAction(actionId);
  }

  public ApplicationSearchControl getSearchControl(ApplicationSearchControl control, Composite composite, ViewPart part, final Map misc)
  {
    String databaseKey = null;

    Object runtimeFolder = misc.get("runtimeFolder");
    // The runtime folder's id is used first; a DocumentStore is asked for its key before taking
    // the unique id.
    if ((runtimeFolder != null) && (runtimeFolder instanceof IRuntimeFolder) && (runtimeFolder instanceof IRuntimeKey))
    {
      databaseKey = ((IRuntimeKey)runtimeFolder).getRuntimeId();
    }
    if (databaseKey == null) {
      Object storeKey = misc.get("documentStoreKey");

      if ((storeKey != null) && (storeKey instanceof DocumentStore)) {
        databaseKey = ((DocumentStore)storeKey).getDocumentStoreKey().getUniqueId();
      } else if ((storeKey != null) && (storeKey instanceof IDocumentStoreKey)) {
        databaseKey = ((IDocumentStoreKey)storeKey).getUniqueId();
      }
    }
    // Without a database key no bar is built and the passed control is neither reused nor
    // disposed.
    if (databaseKey == null)
      return null;
    String title = null;

    // A blank or whitespace-only folder name is passed on as a null title.
    Object folderName = misc.get("folderName");
    if ((folderName != null) && (folderName instanceof String)) {
      title = ((String)folderName).trim();
      if (title.length() == 0) {
        title = null;
      }
    }
    if (control != null) {
      if (control instanceof NotesSearchBarControl) {
        NotesSearchBarControl existingBar = (NotesSearchBarControl)control;
        // Reuse needs the same key, compared ignoring case, and the same parent; the key is still
        // set again so the bar takes the new value's case.
        if ((databaseKey.equalsIgnoreCase(existingBar.getDatabaseKey())) && (existingBar.getParent().equals(composite)))
        {
          existingBar.setTitle(title);
          existingBar.setDatabaseKey(databaseKey);

          part.getViewSite().getActionBars().updateActionBars();
          return control;
        }
      }

      // Any other control, including a bar for another database or parent, is disposed before the
      // replacement is built.
      control.dispose();
    }
    final NotesSearchBarControl searchBar = new NotesSearchBarControl(composite, databaseKey);

    searchBar.setTitle(title);
    String engineId = null;
    String barId = "com.ibm.rcp.search.ui.bar.default";

    Object storeUrlObject = misc.get("documentStoreUrl");
    String storeUrl = null;
    if ((storeUrlObject != null) && (storeUrlObject instanceof String)) {
      storeUrl = (String)storeUrlObject;
      // The engine id is the store URL, prefixed with the part's site id and ":" when a part is
      // given.
      engineId = storeUrl;
      if (part != null) {
        engineId = part.getSite().getId() + ":" + engineId;
      }
    }
    // Advanced search is disabled when the lower-cased store URL contains "&sblock=1", e.g. one
    // ending "&SBlock=1&query=".
    final boolean fAdvEnabled = (storeUrl == null) || (storeUrl.toLowerCase().indexOf("&sblock=1") < 0);
    // The action reads the bar's visibility, title and icon on each call, so it always reflects
    // the bar built here.
    part.getViewSite().getActionBars().setGlobalActionHandler("com.ibm.rcp.search.ui.bar.advanced", new Action()
    {
      public void run()
      {
        searchBar.setVisible(!(searchBar.isVisible()));
      }

      public boolean isChecked() {
        return searchBar.isVisible();
      }

      public String getText() {
        return searchBar.getTitle();
      }

      public ImageDescriptor getImageDescriptor() {
        return searchBar.getIcon();
      }

      public boolean isEnabled() {
        return fAdvEnabled;
      }
    });
    if (engineId != null)
      searchBar.setEngineId(engineId);
    searchBar.createPartControl(composite, part, barId);

    part.getViewSite().getActionBars().updateActionBars();
    return searchBar;
  }

  public String getSearchUrl(ApplicationSearchControl control, ViewPart part, Map misc)
  {
    String searchUrl = null;
    Object entry = misc.get("outlineEntry");
    if ((entry != null) && (entry instanceof OutlineEntry)) {
      Object source = ((OutlineEntry)entry).getSource();
      if ((source != null) && (source instanceof Folder)) {
        String url = ((Folder)source).getUrl();
        if (url == null)
          return null;
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("notes://")) {
          int serverEnd = url.indexOf("/", 8);
          if (serverEnd > 0) {
            int databaseEnd = url.indexOf("/", serverEnd + 1);
            if (databaseEnd > 0) {
              int viewEnd = url.indexOf("/", databaseEnd + 1);
              if (viewEnd > 0) {
                String prefix = url.substring(0, viewEnd + 1);

                searchUrl = prefix + "?" + SEARCH_PARAM + SEARCH_EXTRA;
              } else {
                int queryStart = lowerUrl.indexOf("?", databaseEnd + 1);
                if (queryStart < 0) {
                  searchUrl = url + "?" + SEARCH_PARAM + SEARCH_EXTRA;
                } else {
                  String query = lowerUrl.substring(queryStart + 1);
                  if (query.length() == 0) {
                    searchUrl = url + SEARCH_PARAM + SEARCH_EXTRA;
                  } else {
                    // queryStart + 9 spans the "?" and the eight letters of OpenView, keeping
                    // their original case.
                    String prefix;
                    // keep "?OpenView" as the command when present
                    if (query.startsWith("openview"))
                      prefix = url.substring(0, queryStart + 9);
                    else {
                      prefix = url.substring(0, queryStart + 1) + SEARCH_PARAM;
                    }
                    searchUrl = prefix + SEARCH_EXTRA;
                  }
                }
              }
            }
          }
        }
      }
    }

    return searchUrl;
  }
}
