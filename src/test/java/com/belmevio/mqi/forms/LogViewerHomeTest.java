/*
 * Checks the log viewer window and the log folder size shown in the settings. The first test opens
 * two log windows one after the other. It checks that each window starts a monitor thread that
 * shows new log lines, and that the disposed window's monitor stops after it hears a later change.
 * It also checks that no read handles on the log file stay open. The second test points LOG_PATH
 * at a folder of known file sizes and reads the formatted total.
 */
package com.belmevio.mqi.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmevio.mqi.TestApp;
import com.belmevio.mqi.core.ConnManager;
import com.belmevio.mqi.utils.MConstants;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Application Settings: the log window and the log folder size. */
class LogViewerHomeTest {

	@BeforeEach
	void newAppFolder() throws Exception {
		TestApp.reset();
	}

	@Test
	void everyLogWindowFollowsTheLogAndAClosedOneNoLongerHearsIt() {
		LogViewerHome viewer = null;
		for (int window = 1; window <= 2; window++) {
			String line = "window " + window + " follows " + System.nanoTime();
			LogViewerHome open = viewer = new LogViewerHome();
			open.createContents();
			// One waiting monitor per open window: the first window's monitor still waits while
			// the second one starts.
			long viewers = window;
			assertTrue(TestApp.waitFor(() -> TestApp.daemonsWaitingIn("com.belmevio.mqi.core.LogViewerCore") == viewers, 5));
			// A unique line, stamped with nanoTime, so that a match cannot come from an earlier
			// run.
			Logger.getLogger(LogViewerHomeTest.class).debug(line);
			assertTrue(TestApp.waitFor(() -> open.getTxtLogViewer().getText().contains(line), 15), line);
			if (window == 1) {
				open.shlNotesQuery.dispose();
			}
		}
		// The closed window hears a change (or two heard at once) and stops; from then on the log
		// keeps its size.
		LogViewerHome open = viewer;
		// The disposed first window's monitor logs its stop message, which the still-open second
		// window displays.
		assertTrue(TestApp.waitFor(() -> open.getTxtLogViewer().getText().contains("Monitor stopped successfully"), 15));
		TestApp.waitFor(() -> false, 1);
		File log = new File(MConstants.APP_PATH, "logs/notesQueryLog.log");
		long size = log.length();
		// Seven seconds with no growth show that the stopped monitor no longer writes to the log.
		TestApp.waitFor(() -> false, 7);
		assertEquals(size, log.length());
		// Of all the reads of the log, only the logger's own handle on it stays open.
		assertEquals(1, Arrays.stream(new File("/proc/self/fd").listFiles()).filter(fd -> {
			try {
				return Files.readSymbolicLink(fd.toPath()).equals(log.getAbsoluteFile().toPath());
			} catch (IOException e) {
				return false;
			}
		}).count());
		open.shlNotesQuery.dispose();
	}

	@Test
	void logFolderSizeIsTheSizeOfItsFiles() throws Exception {
		// A scratch folder of the app, filled with exactly two files of known size.
		File logs = new File(MConstants.APP_PATH, "archives");
		Files.write(new File(logs, "notesQueryLog.log").toPath(), new byte[2048]);
		Files.write(new File(logs, "notesQueryLog.log.1").toPath(), new byte[1024]);
		MConstants.appConfig.put("LOG_PATH", logs.getPath());
		// 2048 + 1024 = 3072 bytes, which is shown as "3.0 Kb".
		assertEquals("3.0 Kb", ConnManager.getAllLogSize());
		MConstants.appConfig.remove("LOG_PATH");
		// With no LOG_PATH setting, the size is reported as "0 Mb".
		assertEquals("0 Mb", ConnManager.getAllLogSize());
	}
}
