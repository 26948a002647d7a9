// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.csi.keys;

public interface IDocumentStoreKey {
	String getUniqueId();
}
