/*
 * Boots an OSGi framework, registers a FolderDispatcherService over the test documents, and starts
 * the plug-in's activator on that context once for the class. Each test calls the introspector,
 * location services, MIME stream or open action with fixed URIs. It then checks the results
 * together with the shared state: open counts and cached properties in the plug-in, note handles
 * in the client, and MIME files in the state folder.
 */
package com.ibm.workplace.notes.sharednotescontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.workplace.notes.ipc.FolderDispatcherService;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.sharednotescontent.contentactions.NotesContentOpen;
import com.ibm.workplace.notes.sharednotescontent.cotent.NotesContentType;
import com.ibm.workplace.notes.sharednotescontent.handlers.NotesContentOpenHandler;
import com.ibm.workplace.notes.sharednotescontent.location.NotesIntrospector;
import com.ibm.workplace.notes.sharednotescontent.locationservices.NotesContentAsMIMEStream;
import com.ibm.workplace.notes.sharednotescontent.locationservices.NotesContentIsAvailable;
import com.ibm.workplace.notes.sharednotescontent.locationservices.NotesContentMembers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The jobs that talk to the client, with the client stand-in's dispatcher handed to the plug-in as
 * an OSGi service, serving the documents of src/test/resources/documents.
 */
public class IpcJobsTest {

	/**
	 * MEMO has a query and private metadata, PLAN is public, OLD is reported unavailable, and
	 * UNKNOWN has no document, so its metadata carries error 404.
	 */
	static final URI MEMO = URI.create("notes:///8525700A/0/1A2B?OpenDocument");
	static final URI PLAN = URI.create("notes:///8525700A/0/3C4D");
	static final URI OLD = URI.create("notes:///8525700A/0/5E6F");
	static final URI UNKNOWN = URI.create("notes:///8525700A/0/0000");
	static File documents;
	static FolderDispatcherService client;
	/**
	 * Temporary folder passed to the client as notes.state; the MIME file test counts the .eml
	 * files in it.
	 */
	static File state;

	@BeforeClass
	public static void startClient() throws Exception {
		state = Files.createTempDirectory("state").toFile();
		System.setProperty("notes.state", state.getPath());
		// Uses the first FrameworkFactory on the class path, with its storage in a fresh temporary
		// folder.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(
				Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()));
		framework.start();
		documents = new File(IpcJobsTest.class.getResource("/documents").toURI());
		client = new FolderDispatcherService(documents);
		framework.getBundleContext().registerService(IDispatcherService.class, client, null);
		// The constructor sets the static default that the code under test reaches; start opens
		// the dispatcher tracker on this framework, where the client was registered just above.
		new SharednotescontentPlugin().start(framework.getBundleContext());
	}

	@After
	public void resetSettings() {
		// Without this, a test that turns streaming off or reports a wrong version would change
		// the results of later tests.
		System.clearProperty("notes.streaming");
		System.clearProperty("notes.correctVersion");
	}

	@Test
	public void displayNameIsDecodedAndItsHandleDisposed() {
		assertEquals("Budget & <plan>", new NotesIntrospector().getDisplayName(MEMO, null));
		// The handle taken for the title lookup is released again.
		assertTrue(client.openHandles().isEmpty());
	}

	@Test
	public void metadataOfPrivateDocumentIsCachedAndCounted() throws Exception {
		String url = SharednotescontentPlugin.getURIString(MEMO);
		Properties first = new NotesIntrospector().getMetaData(MEMO, null);
		assertEquals("false", first.getProperty("public"));
		assertEquals("Budget & <plan>", first.getProperty("title"));
		assertEquals("true", first.getProperty("sharable"));
		// The second call returns the cached object itself, yet still counts an open, so the count
		// is 2 and the client keeps the note's handle.
		assertSame(first, new NotesIntrospector().getMetaData(MEMO, null));
		assertEquals(Integer.valueOf(2), SharednotescontentPlugin.getDefault().getOpenCount(url));
		assertTrue(client.openHandles().containsValue(url));

		// Each closed stream lowers the count by one: 2 becomes 1.
		new NotesContentAsMIMEStream().getDataInputStream(MEMO, null).close();
		assertEquals(Integer.valueOf(1), SharednotescontentPlugin.getDefault().getOpenCount(url));
		// The last user's stream releases the count, the properties and the note handle.
		new NotesContentAsMIMEStream().getDataInputStream(MEMO, null).close();
		assertNull(SharednotescontentPlugin.getDefault().getOpenCount(url));
		assertNull(SharednotescontentPlugin.getDefault().getProperties(url));
		assertTrue(client.openHandles().isEmpty());
	}

	@Test
	public void metadataOfPublicDocumentIsNotCached() {
		Properties props = new NotesIntrospector().getMetaData(PLAN, null);
		assertEquals("true", props.getProperty("public"));
		assertEquals("true", props.getProperty("isLocal"));
		// PLAN has no escapes, so toString equals the decoded key the plug-in uses.
		assertNull(SharednotescontentPlugin.getDefault().getProperties(PLAN.toString()));
		assertNull(SharednotescontentPlugin.getDefault().getOpenCount(PLAN.toString()));
		assertTrue(client.openHandles().isEmpty());
	}

	@Test
	public void metadataOfUnknownDocumentIsAnError() {
		// An unknown document gives a properties object with an Error entry, not an exception.
		assertEquals("404", new NotesIntrospector().getMetaData(UNKNOWN, null).getProperty("Error"));
	}

	@Test
	public void availability() {
		NotesContentIsAvailable service = new NotesContentIsAvailable();
		assertTrue(service.isAvailable(MEMO, null));
		assertTrue(client.openHandles().isEmpty());
		assertFalse(service.isAvailable(OLD, null));
		assertFalse(service.isAvailable(UNKNOWN, null));
		// With notes.correctVersion false, even MEMO is reported unavailable.
		System.setProperty("notes.correctVersion", "false");
		assertFalse(service.isAvailable(MEMO, null));
	}

	@Test
	public void members() {
		// Members come back as one semicolon-separated string.
		assertEquals("Alice Ames;Bob Burr", new NotesContentMembers().getMembers(MEMO, null, null));
	}

	@Test
	public void mimeStreamFromIpcStreaming() throws Exception {
		// With notes.streaming unset, the stream is read from the IPC reply.
		try (InputStream in = new NotesContentAsMIMEStream().getDataInputStream(PLAN, null)) {
			assertEquals("Subject: Plan", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void mimeStreamFromFileIsDeletedOnClose() throws Exception {
		System.setProperty("notes.streaming", "false");
		InputStream in = new NotesContentAsMIMEStream().getDataInputStream(MEMO, null);
		assertEquals("Subject: Budget\r\n\r\nQ3 numbers", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		// Exactly one .eml file exists while the stream is open, and close deletes it.
		assertEquals(1, state.list((dir, name) -> name.endsWith(".eml")).length);
		in.close();
		assertEquals(0, state.list((dir, name) -> name.endsWith(".eml")).length);
		assertNull(new NotesContentAsMIMEStream().getDataInputStream(UNKNOWN, null));
	}

	@Test
	public void iconPath() {
		URI icon = new NotesContentType(MEMO.toString()).getIcon();
		// Only paths are compared, so the icon URI may differ in its other parts.
		assertEquals(new File(documents, "memo.png").toURI().getPath(), icon.getPath());
	}

	@Test
	public void openAction() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The client reports the open by printing a line, so System.out is captured and restored
		// in finally even if run throws.
		System.setOut(new PrintStream(printed, true));
		try {
			((NotesContentOpen) new NotesContentOpenHandler().getAction(PLAN, null)).run(PLAN, null);
		} finally {
			System.setOut(out);
		}
		assertEquals("Client opened " + PLAN + " : Plan", printed.toString().trim());
	}
}
