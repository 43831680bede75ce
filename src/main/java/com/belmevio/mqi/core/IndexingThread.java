/*
 * Runs archive indexing off the caller's thread by constructing NotesManager with the archive,
 * progress bar, label and shell.
 */
package com.belmevio.mqi.core;

import com.belmevio.msqi.dto.ArchiveDTO;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class IndexingThread implements Runnable {

	
	protected static final Logger log = Logger.getLogger(IndexingThread.class); 

	private ArchiveDTO dto;
	private ProgressBar pbar;
	private Shell shell;
	private Label lblNumberofMails;	
	
	public IndexingThread(ArchiveDTO dto, ProgressBar pbar, Label lblNumberofMails, Shell shell) { 
		this.dto = dto;
		this.pbar = pbar;
		this.lblNumberofMails = lblNumberofMails;
		this.shell = shell;
		
	}

	@Override
	public void run() {
		try {
			// The instance is not kept, so run's effect is whatever that constructor does; any
			// exception is logged and the shell closed.
			new NotesManager(dto, pbar, lblNumberofMails, shell);
		}catch(Exception ex) {
			log.error(ex);
			shell.close();
		}
	}

}
