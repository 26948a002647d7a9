// Stand-in for the host client's API, which can't be had here: only the members that the plug-in calls.
package com.ibm.workplace.notes.ipc;

import java.io.InputStream;

public interface IDispatcherService {
	int sendMessage(String xml, byte[][] response);

	int sendMessageToBackgroundThread(String xml, byte[][] response);

	void postMessage(String xml);

	void postMessageToBackgroundThread(String xml);

	InputStream getIPCStream(String name, String xml);
}
