package com.belmevio.mqi;

import com.belmevio.mqi.core.ArchiveManager;
import com.belmevio.mqi.core.ConnManager;
import com.belmevio.mqi.forms.IndexProgress;
import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The scratch app folder the tests run in (the working directory, as MConstants.APP_PATH), and
 * what the tests share.
 */
public final class TestApp {

	public static final File ARCHIVES = new File(MConstants.APP_PATH, "archives");

	/** Recreates the folders the launcher creates, with no config database and no caches. */
	public static void reset() throws IOException {
		for (String dir : new String[] { "config", "db", "updates", "libs", "archives" }) {
			FileUtils.deleteDirectory(new File(MConstants.APP_PATH, dir));
			new File(MConstants.APP_PATH, dir).mkdirs();
		}
		new File(MConstants.APP_PATH, "logs").mkdirs();
		MConstants.NOTES_PWD = "secret";
		MConstants.IS_NOTES_SETUP_DONE = true;
		MConstants.STOP_INDEXING = false;
		MConstants.REPLICA_DTO = null;
	}

	public static String memo(String subject, String body) {
		return "Form: Memo\nSubject: " + subject + "\n$Abstract: " + subject + "\nBody: " + body + "\n\n";
	}

	/** Writes or extends a stand-in Notes database in the archives folder. */
	public static File nsf(String name, String... documents) throws IOException {
		File file = new File(ARCHIVES, name);
		FileUtils.writeStringToFile(file, String.join("", documents), StandardCharsets.UTF_8, true);
		return file;
	}

	/** Registers the archive as ChooseArchive does, and returns it as the archives table holds it. */
	public static ArchiveDTO register(File file) throws Exception {
		ArchiveDTO dto = new ArchiveDTO("", file.getName(), file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(file.getName())),
				"Re-Index Before Search", String.valueOf(file.length()), MConstants.getFullDBPath(file.getName()), 0);
		if (!ConnManager.isArchivePresent(dto)) {
			ConnManager.addNewArchive(dto);
		}
		return stored(file.getName());
	}

	/**
	 * Re-Index as the main window does it: when the archive needs it, the progress dialog indexes
	 * it on its thread and closes when done. Returns whether it was indexed.
	 */
	public static boolean index(ArchiveDTO dto) throws Exception {
		boolean needed = ArchiveManager.indexArchive(dto);
		if (needed) {
			Shell home = new Shell();
			new IndexProgress(home, SWT.APPLICATION_MODAL, dto).open();
			home.dispose();
		}
		return needed;
	}

	public static ArchiveDTO stored(String fileName) throws Exception {
		for (ArchiveDTO dto : ConnManager.getAllArchiveDTOs()) {
			if (dto.getArchiveFile().equals(fileName)) {
				return dto;
			}
		}
		return null;
	}

	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}

	/** How many daemon threads wait in the given class, as the log and replica monitors do. */
	public static long daemonsWaitingIn(String className) {
		return Thread.getAllStackTraces().entrySet().stream().filter(thread -> thread.getKey().isDaemon()
				&& thread.getKey().getState() == Thread.State.WAITING
				&& Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().equals(className))).count();
	}

	/** Runs the event loop until the condition holds or the seconds pass; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition, int seconds) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
		return condition.getAsBoolean();
	}
}
