/*
 * Runnable that builds a LogViewerCore for the given shell, styled text widget and log file path,
 * then calls the core's startListening with the core itself. Any exception from building or
 * listening is logged, and run returns.
 */
package com.belmevio.mqi.utils;

import com.belmevio.mqi.core.LogViewerCore;

import org.apache.log4j.Logger;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Shell;

public class ViewerThread implements Runnable {

	private StyledText text;
	private Shell shell;
	private String logFile = "";
	protected static final Logger log = Logger.getLogger(ViewerThread.class);
	
	public ViewerThread(Shell shell, StyledText text, String logFile) {
		this.shell = shell;
		this.text = text;
		this.logFile = logFile;
	}
	
	@Override
	public void run() {
		try {
			log.debug("Running viewer thread - Start");
			
			LogViewerCore core = new LogViewerCore(shell, text, logFile);
			
			log.debug("Starting to listen now...");
			core.startListening(core);
			
		} catch (Exception ex) {
			log.error(ex);
		}
	}

}
