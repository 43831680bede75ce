package com.belmevio.mqi.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belmevio.mqi.TestApp;
import com.belmevio.mqi.exceptions.MailQueryException;
import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;
import com.belmevio.msqi.dto.MailSearchDTO;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Manage Archives and Search, through the classes the main window hands an archive to. */
class ArchiveIndexTest {

	private Shell home;

	@BeforeEach
	void newAppFolder() throws Exception {
		TestApp.reset();
		home = new Shell();
	}

	@AfterEach
	void closeWindow() {
		home.dispose();
	}

	@Test
	void anIndexedArchiveIsFoundBySearch() throws Exception {
		// Two memos and an appointment; the expected single "BUDGET" hit shows that only Memo
		// forms are indexed and that matching ignores case.
		File file = TestApp.nsf("Mail_2012.nsf", TestApp.memo("Quarterly budget", "Numbers for the board"),
				TestApp.memo("Team lunch", "Friday at noon"),
				"Form: Appointment\nSubject: Budget call\n\n");
		assertTrue(TestApp.index(TestApp.register(file)));

		List<MailSearchDTO> found = SearchManager.getSearchResults("BUDGET");
		assertEquals(1, found.size());
		assertEquals("Quarterly budget", found.get(0).getMailSubject());
		// The link starts with the archive's absolute path and "/0/", followed by the document's
		// part.
		assertTrue(found.get(0).getNotesURL().startsWith("notes:///" + file.getAbsolutePath() + "/0/"));
		assertEquals(1, SearchManager.getSearchResults("noon").size());
		ArchiveDTO stored = TestApp.stored("Mail_2012.nsf");
		assertEquals("No Indexing Required", stored.getArchiveDoReIndex());
		// After indexing, the stored last size equals the current file length, which is why the
		// next indexArchive check returns false.
		assertEquals(String.valueOf(file.length()), stored.getArchiveLastSize());
	}

	@Test
	void everyArchiveOfAFolderIsAddedOnce() throws Exception {
		TestApp.register(TestApp.nsf("Mail_2012.nsf", TestApp.memo("One", "first")));
		TestApp.register(TestApp.nsf("Mail_2013.nsf", TestApp.memo("Two", "second")));
		// Registers the same file name again after appending to it, and then the same name from a
		// subfolder. Neither one adds a row, so archives are told apart by file name alone, giving
		// two rows.
		TestApp.register(TestApp.nsf("Mail_2013.nsf", TestApp.memo("Three", "third")));
		File elsewhere = new File(TestApp.ARCHIVES, "old/Mail_2012.nsf");
		elsewhere.getParentFile().mkdirs();
		elsewhere.createNewFile();
		TestApp.register(elsewhere);
		assertEquals(2, ConnManager.getAllArchiveDTOs().size());
	}

	@Test
	void reIndexIsNeededWhenTheFileChangesOrIsMarked() throws Exception {
		File file = TestApp.nsf("Mail_2012.nsf", TestApp.memo("One", "first"));
		assertTrue(TestApp.index(TestApp.register(file)));
		ArchiveDTO dto = TestApp.stored("Mail_2012.nsf");
		// Nothing changed since the index, so no re-index is needed.
		assertFalse(ArchiveManager.indexArchive(dto));

		dto.setArchiveDoReIndex("Re-Index Before Search");
		assertTrue(ArchiveManager.indexArchive(dto));

		// Appending a memo changes the file length, and that alone makes a re-index needed.
		TestApp.nsf("Mail_2012.nsf", TestApp.memo("Two", "second"));
		dto = TestApp.stored("Mail_2012.nsf");
		assertTrue(ArchiveManager.indexArchive(dto));

		file.delete();
		// Once the file is gone, reindex reports it with the application's checked exception.
		assertThrows(MailQueryException.class, () -> ArchiveManager.reindex(TestApp.stored("Mail_2012.nsf")));
	}

	@Test
	void cancelledIndexingKeepsTheArchiveAsItWas() throws Exception {
		ArchiveDTO dto = TestApp.register(TestApp.nsf("Mail_2012.nsf", TestApp.memo("One", "first")));
		ArchiveManager.indexArchive(dto);
		Shell progress = new Shell(home);
		// Cancel Process: the flag stops the indexing and the dialog closes at once.
		MConstants.STOP_INDEXING = true;
		new NotesManager(dto, new ProgressBar(progress, SWT.NONE), new Label(progress, SWT.NONE), progress);
		progress.close();
		TestApp.waitFor(() -> false, 1);
		assertEquals(0, SearchManager.getSearchResults("first").size());
		// The cancelled run leaves the status unchanged and adds no mail to the cache.
		assertEquals("Re-Index Before Search", TestApp.stored("Mail_2012.nsf").getArchiveDoReIndex());
	}

	@Test
	void deleteRemovesTheRecordAndTheCache() throws Exception {
		ArchiveDTO dto = TestApp.register(TestApp.nsf("Mail_2012.nsf", TestApp.memo("One", "first")));
		assertTrue(TestApp.index(dto));
		assertTrue(new File(dto.getArchiveSQLite()).exists());
		ArchiveManager.deleteArchive(dto);
		assertFalse(new File(dto.getArchiveSQLite()).exists());
		assertTrue(ConnManager.getAllArchiveDTOs().isEmpty());
		// Appending no documents returns the file unchanged, showing that deleting affects only
		// the record and the cache, not the Notes database.
		assertTrue(TestApp.nsf("Mail_2012.nsf").exists());
	}
}
