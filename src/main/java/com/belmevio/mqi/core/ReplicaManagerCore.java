/*
 * Runs the same memo scan and index insert as NotesManager, but on a local replica database and
 * with no progress display. The constructor runs the pass synchronously through NotesThread.run
 * and ends the Notes thread in its finally block. ReplicaManagerMonitorCore.fileChanged relies on
 * this order: it clears IS_BG_REPLICA_RUNNING only after the constructor, and so the indexing, has
 * returned. The shell serves only to report a NotesException.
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
import org.eclipse.swt.widgets.Shell;

public class ReplicaManagerCore implements Runnable {
	private ArchiveDTO dto;
	/**
	 * Created anew for each instance, so each pass inserts only the mails found in its own scan.
	 */
	private List<MailSearchDTO> mailList;
	private Shell shell;
	
	protected static final Logger log = Logger.getLogger(ReplicaManagerCore.class);
	
	public ReplicaManagerCore(final ArchiveDTO dto, final Shell shell){
		try{
			mailList = new ArrayList<MailSearchDTO>();
			// For accessing Lotus Notes DLL
			NotesThread th = new NotesThread(this);
			th.setPriority(Thread.MAX_PRIORITY);
			this.dto = dto;
			this.shell = shell;
			th.run();
		}catch(Exception ex){
			log.error(ex);
		}finally{
			// Runs even when run fails, and only after the whole pass, since run executed on this
			// same thread.
			NotesThread.stermThread();
		}
	}

	@Override
	public void run() {
		try{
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
			log.debug("Total Mail Count (Local Mail Replica) -- " + docCol.getCount());
			final int i[] = new int[1];
			// STOP_INDEXING is read once per document; ReplicaManagerMonitorCore clears it before
			// constructing this class, so an earlier cancel does not end a background pass.
			while (i[0] < docCol.getCount() && !MConstants.STOP_INDEXING) {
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
			log.debug("Total Mails In Mail Replica :: " + mailList.size());
			// When cancelled, nothing is stored and the archive record keeps its earlier values.
			if (!MConstants.STOP_INDEXING) {
				boolean isMailsInserted = ArchiveManager.insertArchiveIndex(
						mailList, dto);
				log.error("Mails Inserted (Local Replica) --> " + isMailsInserted);
				if(isMailsInserted){
					dto.setArchiveDoReIndex("No Indexing Required");
					dto.setArchiveLastSize(String.valueOf(new File(dto.getArchivePath() + MConstants.OS_SEP + dto.getArchiveFile()).length()));
					ConnManager.updateArchiveRecord(dto);
				}
			}
		}catch(NotesException ex){
			log.error(ex);
			if (!shell.isDisposed()) {
				shell.getDisplay().syncExec(new Runnable() {
					public void run() {
						// Resetting NOTES_PWD means later passes, including the next background
						// one, create their sessions with an empty password.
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
			// Other failures are only logged, so a background pass ends quietly and fileChanged
			// still clears its running flag when the constructor returns.
			log.error(ex);
		}
	}

}
