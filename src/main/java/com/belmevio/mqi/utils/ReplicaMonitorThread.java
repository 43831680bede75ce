/*
 * Runnable that builds a ReplicaManagerMonitorCore from the archive DTO and shell given to the
 * constructor, then passes the core to its own startListening method. Any exception is logged, and
 * run then returns.
 */
package com.belmevio.mqi.utils;

import com.belmevio.mqi.core.ReplicaManagerMonitorCore;
import com.belmevio.msqi.dto.ArchiveDTO;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

public class ReplicaMonitorThread implements Runnable {

	private ArchiveDTO dto = null;
	private Shell shell;
	protected static final Logger log = Logger.getLogger(ReplicaMonitorThread.class);
	public ReplicaMonitorThread(ArchiveDTO dto, Shell shell) {
		this.shell = shell;
		this.dto = dto;
	}
	
	@Override
	public void run() {
		try {
			log.debug("Running Replica Monitor Thread Now...");
			
			ReplicaManagerMonitorCore core = new ReplicaManagerMonitorCore(dto, shell);
			
			log.debug("Starting to listen to local replica monitor");
			core.startListening(core);
			
		} catch (Exception ex) {
			log.error(ex);
		}
	}

}
