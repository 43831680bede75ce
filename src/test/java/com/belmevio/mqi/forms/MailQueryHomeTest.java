/*
 * Drives the main window as the launcher opens it: the startup copy of Notes.jar and the three
 * tabs, a forced re-index from Manage Archives, checks on the settings form, and background
 * indexing of the local mail replica. Native confirmation boxes block their caller inside GTK's
 * own event loop, so answerOkWhenAsked schedules an SWT timer that finds the box and answers OK.
 * These tests use SWT's internal GTK calls and so run only on GTK.
 */
package com.belmevio.mqi.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmevio.mqi.TestApp;
import com.belmevio.mqi.core.ArchiveManager;
import com.belmevio.mqi.core.ConnManager;
import com.belmevio.mqi.core.SearchManager;
import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;

import java.io.File;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main window as the launcher starts it, once the Notes password is known. */
class MailQueryHomeTest {

	/**
	 * A new window object for each test, because JUnit 5 creates a new test instance for every
	 * test method.
	 */
	private MailQueryHome home = new MailQueryHome();

	@BeforeEach
	void newAppFolder() throws Exception {
		TestApp.reset();
	}

	@AfterEach
	void closeWindow() {
		home.shlNotesMailQuery.dispose();
	}

	/** Registers an archive and indexes it, so that the window opens with no out-of-sync warning. */
	private ArchiveDTO indexed(String name, String... documents) throws Exception {
		// Indexing the archive first means its stored size matches the file, so the window opens
		// without an out-of-sync warning.
		TestApp.index(TestApp.register(TestApp.nsf(name, documents)));
		return TestApp.stored(name);
	}

	@Test
	void startCopiesNotesJarAndShowsTheThreeTabs() throws Exception {
		// An empty file is enough, because only the copy into libs/ is checked.
		File jar = TestApp.nsf("Notes.jar");
		ConnManager.updateAppConfigRecord("NOTES_JAR_PATH", jar.getPath());
		indexed("Mail_2012.nsf", TestApp.memo("One", "first"));
		home.createContents();
		assertTrue(new File(MConstants.APP_PATH, "libs/Notes.jar").exists());
		CTabFolder tabs = TestApp.find(home.shlNotesMailQuery, CTabFolder.class).get(0);
		assertEquals("Search", tabs.getItem(0).getText());
		assertEquals("Manage Archives", tabs.getItem(1).getText());
		assertEquals("Application Settings", tabs.getItem(2).getText());
		assertEquals(jar.getPath(), MConstants.appConfig.get("NOTES_JAR_PATH"));
	}

	/**
	 * Clicks OK in the native confirmation box once it shows: the box runs GTK's own loop, which
	 * still runs SWT timers, and answers the response its OK button would give.
	 */
	private static void answerOkWhenAsked() {
		// Runs inside GTK's nested loop, 200 ms later, and walks every top-level window. It emits
		// "response" with SWT.OK on each visible GtkMessageDialog, frees the list, and schedules
		// itself again until a box has been answered.
		Display.getDefault().timerExec(200, () -> {
			boolean answered = false;
			long list = GTK.gtk_window_list_toplevels();
			for (long node = list; node != 0; node = OS.g_list_next(node)) {
				long window = OS.g_list_data(node);
				if (GTK.gtk_widget_get_visible(window)
						&& "GtkMessageDialog".equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(window), false))) {
					OS.g_signal_emit_by_name(window, Converter.wcsToMbcs("response", true), SWT.OK);
					answered = true;
				}
			}
			OS.g_list_free(list);
			if (!answered) {
				answerOkWhenAsked();
			}
		});
	}

	@Test
	void forceReIndexRebuildsACurrentIndex() throws Exception {
		ArchiveDTO archive = indexed("Mail_2012.nsf", TestApp.memo("One", "first"));
		// Indexes an empty list for the archive, so that the one result at the end must come from
		// the forced re-index.
		ArchiveManager.insertArchiveIndex(Collections.emptyList(), archive);
		// Points every Notes path setting at the scratch archives folder.
		for (String key : new String[] { "NOTES_DIR", "NOTES_JAR_PATH", "APP_RUN_ARCH", "DYLD_LIBRARY_PATH", "LD_LIBRARY_PATH", "PATH" }) {
			ConnManager.updateAppConfigRecord(key, TestApp.ARCHIVES.getPath());
		}
		home.createContents();
		Table archives = TestApp.find(home.shlNotesMailQuery, Table.class).stream()
				.filter(table -> table.getItemCount() == 1 && table.getItem(0).getData("DTO") != null).findFirst().get();
		archives.select(0);
		answerOkWhenAsked();
		// A progress dialog whose indexing never starts would wait for good: it is closed.
		Runnable closeProgress = () -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell != home.shlNotesMailQuery) {
					shell.dispose();
				}
			}
		};
		// A guard that disposes every other shell after 10 s; it is cancelled by timerExec(-1)
		// once indexArchive returns.
		Display.getDefault().timerExec(10000, closeProgress);
		// true forces a re-index even though the archive is current; the confirmation box is
		// answered by the timer set above.
		home.indexArchive(true);
		Display.getDefault().timerExec(-1, closeProgress);
		assertEquals(1, SearchManager.getSearchResults("first").size());
	}

	@Test
	void saveSettingsRefusesBlankAndNonNumericValues() throws Exception {
		home.createContents();
		Text interval = TestApp.find(home.shlNotesMailQuery, Text.class).stream()
				.filter(text -> text.getText().equals("15000")).findFirst().get();
		Button save = TestApp.find(home.shlNotesMailQuery, Button.class).stream()
				.filter(button -> button.getText().equals("Save Settings")).findFirst().get();
		for (String value : new String[] { "", "fifteen" }) {
			interval.setText(value);
			answerOkWhenAsked();
			// Sends a Selection event as a click would; each refused value shows a box, which the
			// timer answers, and the stored interval stays 15000.
			save.notifyListeners(SWT.Selection, null);
			assertEquals("15000", ConnManager.getAppConfigKeys().get("MONITOR_INTERVAL"));
		}
	}

	@Test
	void changesToTheLocalReplicaAreIndexedInTheBackground() throws Exception {
		ArchiveDTO replica = indexed("Mail.nsf", TestApp.memo("One", "first"));
		ConnManager.markLocalMailReplica(replica);
		// A 200 ms interval, so that changes to the replica are noticed within the 15 s waits.
		ConnManager.updateAppConfigRecord("MONITOR_INTERVAL", "200");
		home.createContents();
		assertTrue(TestApp.waitFor(() -> TestApp.daemonsWaitingIn("com.belmevio.mqi.core.ReplicaManagerMonitorCore") == 1, 5));
		// As Cancel Process of a Re-Index of another archive leaves it.
		MConstants.STOP_INDEXING = true;
		for (String word : new String[] { "second", "third" }) {
			TestApp.nsf("Mail.nsf", TestApp.memo(word, word + " mail"));
			assertTrue(TestApp.waitFor(() -> SearchManager.getSearchResults(word + " mail").size() == 1, 15), word);
		}
		TestApp.waitFor(() -> false, 1);
		// The background indexing runs without closing or disposing the main window.
		assertFalse(home.shlNotesMailQuery.isDisposed());

		// A window opened later, with another archive marked, follows that archive.
		ConnManager.markLocalMailReplica(indexed("Other.nsf", TestApp.memo("One", "other")));
		MailQueryHome later = new MailQueryHome();
		later.createContents();
		// The first window's monitor still runs, so two wait; the new one follows Other.nsf, the
		// archive marked at the time it opened.
		assertTrue(TestApp.waitFor(() -> TestApp.daemonsWaitingIn("com.belmevio.mqi.core.ReplicaManagerMonitorCore") == 2, 5));
		TestApp.nsf("Other.nsf", TestApp.memo("fourth", "fourth mail"));
		assertTrue(TestApp.waitFor(() -> SearchManager.getSearchResults("fourth mail").size() == 1, 15));
		later.shlNotesMailQuery.dispose();
	}
}
