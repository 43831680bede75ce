/*
 * Watches the application's notesQueryLog.log file in the logs folder and prints its full contents
 * each time it changes. main hands the instance to startListening. That method registers the file
 * with a Commons VFS DefaultFileMonitor, which polls on its own thread and calls back fileChanged.
 * The calling thread then waits on the instance's lock and, when woken, re-enters startListening
 * and waits again.
 */
package com.belmevio.mqi.test;

import com.belmevio.mqi.utils.MConstants;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileMonitor;

public class ProjectTest implements FileListener {

	// shared monitor, created only once
	private static DefaultFileMonitor fileMonitor = null;

	public static void main(String[] args) throws FileSystemException, InterruptedException {
		ProjectTest fileMonitoring = new ProjectTest();
		
		fileMonitoring.startListening(fileMonitoring);
	}

	public void startListening(ProjectTest fileMonitoring) throws FileSystemException, InterruptedException {
		FileSystemManager fsManager = VFS.getManager();
		FileObject fileObject = fsManager.toFileObject(new File(MConstants.APP_PATH + MConstants.DEFAULT_LOG_FOLDER + MConstants.OS_SEP + "notesQueryLog.log"));
		// The null check stops each re-entry from the wait loop below from creating and starting a
		// second monitor for the same file.
		if (fileMonitor == null) {
			fileMonitor = new DefaultFileMonitor(this);
			fileMonitor.addFile(fileObject);
			
			fileMonitor.start();
		}
		
		// wait() needs this object's lock, which this block takes; the main thread parks here
		// while the monitor thread delivers events.
		synchronized (fileMonitoring) {
			fileMonitoring.wait();
			
			startListening(fileMonitoring);
		}
	}

	/**
	 * Creation and deletion are ignored; only content changes produce output.
	 */
	public void fileCreated(FileChangeEvent event) throws Exception {
	}

	public void fileDeleted(FileChangeEvent event) throws Exception {
	}

	public void fileChanged(FileChangeEvent event) throws Exception {
		// Reads the whole file with the platform charset on every change event, and closes the stream.
		try (InputStream in = event.getFile().getContent().getInputStream()) {
			System.out.println("File Changed. --> " + IOUtils.readLines(in, Charset.defaultCharset()));
		}
	}

}
