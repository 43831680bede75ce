/*
 * Reads every document of one Notes archive database and keeps those whose Form item equals
 * MConstants.NOTES_MEMO as MailSearchDTO entries. It passes them to
 * ArchiveManager.insertArchiveIndex, then marks the archive as indexed through
 * ConnManager.updateArchiveRecord. Each constructor wraps the instance in a NotesThread and calls
 * its run() directly, so the whole pass runs on the caller's thread and has finished when the
 * constructor returns. With the four-argument constructor, progress shows through the shell's
 * Display; the other constructor leaves the widgets null, and run skips all GUI work. The static
 * MConstants.STOP_INDEXING flag, read once per document, ends the pass early and skips the insert.
 */
package com.belmevio.mqi.core;

import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;
import com.belmevio.msqi.dto.MailSearchDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * This class indexes the selected mail item when
 * creating a new item. This class also manages the
 * progress bar which shows the indexing in progress
 *
 */
public class NotesManager implements Runnable {

	protected static  final Logger log = Logger.getLogger(NotesManager.class);

	private ArchiveDTO dto;
	/**
	 * Filled by run and returned as is by getMailItems; it holds only memo documents, e.g. 5
	 * documents of which 3 are memos give 3 entries.
	 */
	private List<MailSearchDTO> mailList = new ArrayList<MailSearchDTO>();
	private ProgressBar pbar;
	private Shell shell;
	private Label lblNumberofMails;
	
	/**
	 * Constructor
	 * @param dto
	 */
	public NotesManager(ArchiveDTO dto){
		try{
			// For accessing Lotus Notes DLL
			NotesThread th = new NotesThread(this);
			th.setPriority(Thread.MAX_PRIORITY);
			this.dto = dto;
			// Calling run() instead of start() executes the indexing here, before the constructor
			// returns.
			th.run();
		}catch(Exception ex){
			log.error(ex);
		}finally{
			NotesThread.stermThread();
		}
	}
	
	/**
	 * Constructor
	 * @param dto
	 * @param pbar
	 * @param lblNumberofMails
	 * @param shell
	 */
	public NotesManager(ArchiveDTO dto, ProgressBar pbar, Label lblNumberofMails, Shell shell){
		try{
			// The widgets must be assigned before th.run below, because run checks the shell to
			// decide whether to show any progress.
			this.pbar = pbar;
			this.shell = shell;
			this.lblNumberofMails = lblNumberofMails;
			
			// For accessing Lotus Notes DLL
			NotesThread th = new NotesThread(this);
			th.setPriority(Thread.MAX_PRIORITY);
			this.dto = dto;
			th.run();
		}catch(Exception ex){
			log.error(ex);
		}
	}

	// Getter Methods
	public List<MailSearchDTO> getMailItems(){ return mailList; }

	@Override
	public void run() {
		try {
			// The session uses the password held in MConstants.NOTES_PWD; a wrong or empty one
			// surfaces as the NotesException handled at the end.
			Session notesSession = NotesFactory.createSession(null, null, MConstants.NOTES_PWD);
			Database notesDatabase = notesSession.getDatabase(null, dto
					.getArchivePath()
					+ dto.getArchiveFile());
			if (!notesDatabase.isOpen()) {
				notesDatabase.open();
			}
			DocumentCollection docCol = notesDatabase.getAllDocuments();
			Document doc = docCol.getFirstDocument();
			MailSearchDTO mail = null;
			System.out.println("Total Mail Count -- " + docCol.getCount());
		
			// Final so the UI runnables can capture it; the bar maximum counts all documents, not
			// just mails, matching the loop, which advances once per document.
			final int count = docCol.getCount();
			
			// Set max value to progress bar
			if (shell != null && !shell.isDisposed()) {
				shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!pbar.isDisposed()) {
							pbar.setMaximum(count);
						}
					}
				});
				
				shell.getDisplay().syncExec(new Runnable() {

					@Override
					public void run() {
						lblNumberofMails.setText("Number of Mails :: " + String.valueOf(count));
					}

				});
			}

			// A one-element array, because the anonymous Runnable may only capture effectively
			// final locals; asyncExec runs later, so the bar can show an index past the one that
			// was current when the runnable was queued.
			final int i[] = new int[1];
			while (i[0] < docCol.getCount() && !MConstants.STOP_INDEXING) {
				if (shell != null && !shell.isDisposed()) {
					shell.getDisplay().asyncExec(new Runnable() {
						public void run() {
							if (!pbar.isDisposed()) {
								pbar.setSelection(i[0]);
							}
						}
					});
				}
				// Only memo documents are copied; any other form is skipped but still advances the
				// counter and the bar.
				if (doc.getItemValue("Form") != null
						&& doc.getItemValue("Form").toString().equals(
						MConstants.NOTES_MEMO)) { // only mails
					// extract notes url || mail id || archive id
					mail = new MailSearchDTO();
					mail.setMailUUID(doc.getUniversalID());
					mail.setMailSubject(doc.getItemValueString("Subject"));
					mail.setMailAbstract(doc.getItemValueString("$Abstract"));
					mail.setMailBody(doc.getItemValueString("Body"));
					mail.setMailSize(String.valueOf(doc.getSize()));
					mail.setArchiveName(dto.getArchiveFile());
					mail.setArchiveID(dto.getArchiveID());
					mail.setNotesURL(doc.getNotesURL());
					mailList.add(mail);
				}
				doc = docCol.getNextDocument();

				i[0]++;
			}

			// When cancelled, the collected mails are not stored and the archive record is left
			// unchanged.
			if (!MConstants.STOP_INDEXING) {
				boolean isMailsInserted = ArchiveManager.insertArchiveIndex(
						mailList, dto);
				System.out.println("Mails Inserted --> " + isMailsInserted);
				if(isMailsInserted){
					dto.setArchiveDoReIndex("No Indexing Required");
					// File.length gives 0 if the file does not exist, so a missing file records
					// size "0".
					dto.setArchiveLastSize(String.valueOf(new File(dto.getArchivePath() + MConstants.OS_SEP + dto.getArchiveFile()).length()));
					ConnManager.updateArchiveRecord(dto);
				}
			}
			
			// Close the progress bar shell once done; Cancel Process may have closed it meanwhile
			if (shell != null && !shell.isDisposed()) {
				shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!shell.isDisposed()) shell.close();
					}
				});
			}
		} catch (NotesException ex) {
			log.error(ex);
			if (shell != null && !shell.isDisposed()) {
				shell.getDisplay().syncExec(new Runnable() {
					public void run() {
						// Clearing NOTES_PWD means every later session in this class is created
						// with an empty password until it is set again.
						if(ex.id == 6408){ // Invalid or Empty Password
							// Reset Notes Password
							MConstants.NOTES_PWD = "";
							MConstants.showDialog(shell, "Error when indexing :: Invalid or Empty Password", MConstants.DG_ERROR).open();
							shell.close();
						}else{
							MConstants.showDialog(shell, "Error when indexing :: " + ex.fillInStackTrace(), MConstants.DG_ERROR).open();
							shell.close();
						}
					}
				});
			}
		}catch(Exception ex){
			// Any other failure shows its message and closes the progress window; without a shell
			// only the log records it.
			log.error(ex);
			if (shell != null && !shell.isDisposed()) {
				shell.getDisplay().syncExec(new Runnable() {
					public void run() {
							MConstants.showDialog(shell, "Error when indexing :: " + ex.getMessage(), MConstants.DG_ERROR).open();
							shell.close();
					}
				});
			}
		}
	}


}
