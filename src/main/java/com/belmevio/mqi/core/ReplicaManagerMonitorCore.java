package com.belmevio.mqi.core;

import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;

import java.io.File;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileMonitor;
import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

/**
 * This class monitors the local replica mail(s) for changes on the 
 * background thread. If changes found then indexes the changed 
 * local replica mail database. It does not change the GUI at all.
 * It just indexes.
 *
 */
public class ReplicaManagerMonitorCore implements FileListener {

	private ArchiveDTO dto;
	private Shell shell;
	/**
	 * One per instance: the first startListening call of this instance creates it with this
	 * instance's file and interval.
	 */
	private DefaultFileMonitor fileMonitor = null;
	protected static final Logger log = Logger.getLogger(ReplicaManagerMonitorCore.class);
	
	/**
	 * Constructor
	 * @param dto
	 * @param shell
	 */
	public ReplicaManagerMonitorCore(ArchiveDTO dto, final Shell shell){
		this.shell = shell;
		this.dto = dto;
	}
	
	@Override
	public void fileChanged(FileChangeEvent event) throws Exception {
		try{
			// The flag keeps a second indexing pass from starting. It is cleared once the pass
			// ends, or when an exception reaches the catch.
			if(!MConstants.IS_BG_REPLICA_RUNNING){
				log.debug("Indexing local replica on the background thread");
				MConstants.IS_BG_REPLICA_RUNNING = true;
				// As a Re-Index start does, so that an earlier Cancel Process cannot stop this pass.
				MConstants.STOP_INDEXING = false;
				// The constructor indexes synchronously on the monitor thread, so no other change
				// is handled until it returns.
				new ReplicaManagerCore(dto, shell);
				MConstants.IS_BG_REPLICA_RUNNING = false;
			}else{
				log.debug("Notes replica already running. Skipping indexing.");
			}
		}catch(Exception ex){
			MConstants.IS_BG_REPLICA_RUNNING = false;
			log.error(ex);
		}
	}
	
	/**
	 * Start Listener for Changes in local replica
	 * @param fileMonitoring
	 * @throws FileSystemException
	 * @throws InterruptedException
	 */
	public void startListening(ReplicaManagerMonitorCore fileMonitoring) throws FileSystemException, InterruptedException  {
		FileSystemManager fsManager = VFS.getManager();
		FileObject fileObject = null;
		fileObject = fsManager.toFileObject(new File(dto.getArchivePath() + MConstants.OS_SEP + dto.getArchiveFile()));
		if(fileMonitor == null){
			fileMonitor = new DefaultFileMonitor(this);
			// setDelay takes milliseconds. A missing or non-numeric MONITOR_INTERVAL throws
			// NumberFormatException.
			fileMonitor.setDelay(Long.parseLong(MConstants.appConfig.get(MConstants.MONITOR_INTERVAL)));
			fileMonitor.addFile(fileObject);
			fileMonitor.start();
		}

		// The caller blocks until notified, then calls itself again and waits again, adding one
		// nested call per wake-up.
		synchronized(fileMonitoring){
			fileMonitoring.wait();
			startListening(fileMonitoring);
		}
	}

	@Override
	public void fileCreated(FileChangeEvent event) throws Exception {}

	@Override
	public void fileDeleted(FileChangeEvent event) throws Exception {}

}
