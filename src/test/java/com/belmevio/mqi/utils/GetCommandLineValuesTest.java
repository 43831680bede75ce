/*
 * Checks what GetCommandLineValues.main prints for each key the launcher asks for, starting from a
 * scratch app folder with no config database. Output is captured by swapping System.out, and only
 * the last printed line counts as the value. Keys such as LD_PATH and DYLD_PATH are launcher names
 * for the LD_LIBRARY_PATH and DYLD_LIBRARY_PATH settings.
 */
package com.belmevio.mqi.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmevio.mqi.TestApp;
import com.belmevio.mqi.core.ConnManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GetCommandLineValuesTest {

	@BeforeEach
	void newAppFolder() throws Exception {
		TestApp.reset();
	}

	/** What the launcher reads: the last line GetCommandLineValues prints for a key. */
	private static String print(String key) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			GetCommandLineValues.main(new String[] { key });
		} finally {
			// Restored in finally, so that a failing main cannot leave later tests writing into
			// the buffer.
			System.setOut(out);
		}
		// Drops one trailing line break, whichever kind it is, then keeps what follows the last
		// '\n': "x\n/opt\n" becomes "x\n/opt", which gives "/opt".
		String printed = buffer.toString().replaceFirst("\\R$", "");
		return printed.substring(printed.lastIndexOf('\n') + 1);
	}

	@Test
	void aNewConfigHoldsTheDefaultSettings() throws Exception {
		assertEquals(MConstants.APP_PATH + "logs", print("LOG_PATH"));
		// The first read creates the config database holding the default settings.
		assertTrue(new File(MConstants.APP_PATH, "config/query.config").exists());
		assertEquals("", print("NOTES_DIR"));
		// Unset settings print as empty lines rather than being missing.
		assertEquals("", print("LD_PATH"));
		assertEquals("", print("DYLD_PATH"));
		HashMap<String, String> config = ConnManager.getAppConfigKeys();
		assertEquals("15000", config.get("MONITOR_INTERVAL"));
		assertEquals("5", config.get("LOG_SIZE_THOLD"));
	}

	@Test
	void printsEachSavedSettingUnderItsLauncherKey() throws Exception {
		ConnManager.updateAppConfigRecord("NOTES_DIR", "/opt/notes");
		ConnManager.updateAppConfigRecord("LD_LIBRARY_PATH", "/opt/notes/lib");
		ConnManager.updateAppConfigRecord("DYLD_LIBRARY_PATH", "/opt/notes/dylib");
		ConnManager.updateAppConfigRecord("LOG_PATH", "/var/log/mailquery");
		assertEquals("/opt/notes", print("NOTES_DIR"));
		assertEquals("/opt/notes/lib", print("LD_PATH"));
		assertEquals("/opt/notes/dylib", print("DYLD_PATH"));
		assertEquals("/var/log/mailquery", print("LOG_PATH"));
		// A setting that was never saved prints empty, even when others have been saved.
		assertEquals("", print("NOTES_JAR_PATH"));
	}
}
