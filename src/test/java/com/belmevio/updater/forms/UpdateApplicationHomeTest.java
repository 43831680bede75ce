/*
 * Tests the update download against a local HTTP server that serves a fixed 300000-byte zip from
 * one path and, from another path, only half of it until a latch is released. The first test opens
 * the updater window and waits for the Update button. The second runs DownloadManager directly on
 * its own thread and cancels it mid-download. The downloads go to an "updates" folder in the
 * working directory, which is emptied before each test.
 */
package com.belmevio.updater.forms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmevio.mqi.TestApp;
import com.belmevio.updater.core.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Help > Update Mail Query, against an update folder served on this machine. */
class UpdateApplicationHomeTest {

	/**
	 * Filled from Random seeded with 7, so every run serves the same bytes.
	 */
	private static final byte[] ZIP = new byte[300000];
	/**
	 * Released once, either by the cancel test or by stopStopServer's cleanup, so that the slow
	 * handler's thread can finish.
	 */
	private static final CountDownLatch release = new CountDownLatch(1);
	private static HttpServer server;
	private final File updates = new File("updates");
	private final File zip = new File(updates, "NotesQueryLatest.zip");

	@BeforeAll
	static void serveUpdates() throws Exception {
		new Random(7).nextBytes(ZIP);
		// Port 0 lets the system pick a free port, which is read back below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/NotesQueryLatest.zip", exchange -> {
			// A fixed length, so the client gets a positive content length and sets the bar's
			// maximum.
			exchange.sendResponseHeaders(200, ZIP.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(ZIP);
			}
		});
		// Sends the first half, then holds the rest until the test lets it go.
		server.createContext("/slow.zip", exchange -> {
			exchange.sendResponseHeaders(200, ZIP.length);
			try (OutputStream out = exchange.getResponseBody()) {
				// Sends the first 150000 bytes and flushes them, so the client can read them
				// before the pause.
				out.write(ZIP, 0, ZIP.length / 2);
				out.flush();
				// Waits at most 20 s, so the handler cannot hang when nothing releases it.
				release.await(20, TimeUnit.SECONDS);
				out.write(ZIP, ZIP.length / 2, ZIP.length / 2);
			} catch (Exception ex) {
				// the client went away
			}
		});
		server.start();
		// The updater window in the first test downloads from this address.
		System.setProperty("update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/NotesQueryLatest.zip");
	}

	@AfterAll
	static void stopServer() {
		// Releases the slow handler in case it is still waiting, before the server stops.
		release.countDown();
		server.stop(0);
	}

	@BeforeEach
	void emptyUpdateFolder() {
		updates.mkdirs();
		// Removes a zip left by an earlier test, so that each check sees only its own download.
		zip.delete();
	}

	@Test
	void theUpdateZipIsDownloadedAndUpdateEnabled() throws Exception {
		// Both folders end with "/", as DownloadManager joins the zip name to the folder without a
		// separator.
		UpdateApplicationHome updater = new UpdateApplicationHome(null, new File(".").getAbsolutePath() + "/",
				updates.getAbsolutePath() + "/");
		updater.createContents();
		Button update = TestApp.find(updater.shlUpdateApplication, Button.class).stream()
				.filter(button -> button.getText().equals("Update")).findFirst().get();
		// Disabled until the download has finished.
		assertFalse(update.isEnabled());
		assertTrue(TestApp.waitFor(update::isEnabled, 15));
		assertArrayEquals(ZIP, Files.readAllBytes(zip.toPath()));
		updater.shlUpdateApplication.dispose();
	}

	@Test
	void cancelStopsTheDownloadAndLeavesNoZip() throws Exception {
		Shell shell = new Shell();
		Button update = new Button(shell, SWT.PUSH);
		update.setEnabled(false);
		// Replacing the path with /slow.zip gives the download that pauses halfway.
		DownloadManager download = new DownloadManager(new URL(System.getProperty("update.url").replace("NotesQueryLatest", "slow")),
				shell, new ProgressBar(shell, SWT.NONE), update, updates.getAbsolutePath() + "/");
		Thread thread = new Thread(download);
		thread.start();
		// waitFor runs the event loop, so the queued progress updates are handled while the file
		// grows to at least half.
		assertTrue(TestApp.waitFor(() -> zip.length() >= ZIP.length / 2, 15));
		download.cancel();
		// Release comes after cancel, so the blocked read returns, the loop sees the flag and
		// deletes the file.
		release.countDown();
		thread.join(10000);
		assertFalse(thread.isAlive());
		// Handles every UI task the download queued, so the button check sees their effect.
		while (Display.getDefault().readAndDispatch()) {
			// runs what the download left for the window
		}
		assertFalse(zip.exists());
		assertFalse(update.isEnabled());
		shell.dispose();
	}
}
