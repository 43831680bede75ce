package com.belmevio.mqi.core;

import com.belmevio.mqi.utils.MConstants;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.impl.DefaultFileMonitor;
import org.apache.log4j.Logger;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Shell;

/**
 * This class monitors the change in file content of
 * a given file in the background. Upon changes it
 * reads the file content again and updates the 
 * contents on the GUI
 *
 */
public class LogViewerCore implements FileListener {

	private Shell shell;
	private StyledText text;
	private String logFile;
	/**
	 * One per log window: the first startListening call of this instance creates it, and it stops
	 * once this window is closed, so a window opened later follows the log with its own monitor.
	 */
	private DefaultFileMonitor fileMonitor = null;
	protected static final Logger log = Logger.getLogger(LogViewerCore.class);

	/**
	 * Constructor
	 * @param shell
	 * @param text
	 * @param logFile
	 */
	public LogViewerCore(final Shell shell, final StyledText text, final String logFile) {
		this.shell = shell;
		this.text = text;
		this.logFile = logFile;
	}

	/**
	 * This method gets called when the change is detected in the
	 * file
	 */
	@Override
	public void fileChanged(final FileChangeEvent event) throws Exception {
		// The whole file is read again on each change, in the platform default charset. Every line
		// gets "\n" appended, so an empty file gives "" and any other file gives text ending in a
		// newline. The stream is closed once read.
		List<String> lines;
		try (InputStream in = event.getFile().getContent().getInputStream()) {
			lines = IOUtils.readLines(in, Charset.defaultCharset());
		}
		String temp = "";
		Iterator<String> iterator = lines.iterator();
		while (iterator.hasNext()) {
			String line = iterator.next();
			temp += line + "\n";
		}

		final String newText = temp;
		if (!shell.isDisposed()) {
			// syncExec blocks the monitor thread until the widget has taken the new text on the UI
			// thread.
			shell.getDisplay().syncExec(new Runnable() {
				public void run() {
					if (!text.isDisposed()) {
						text.setText(newText);
					}
				}
			});
		} else { // When Shell is disposed close the monitor
			log.debug("Stopping to monitor log file");
			// This stops the monitor of this closed window only, and the closed window stops
			// listening to the file, so the monitor of a window opened later no longer notifies it.
			fileMonitor.stop();
			event.getFile().getFileSystem().removeListener(event.getFile(), this);
			log.debug("Monitor stopped successfully");
		}
	}

	/**
	 * This method accept the object of itself and registers observer
	 * to the give file. 
	 * @param fileMonitoring
	 * @throws FileSystemException
	 * @throws InterruptedException
	 */
	public void startListening(LogViewerCore fileMonitoring) throws FileSystemException, InterruptedException  {
		FileSystemManager fsManager = VFS.getManager();
		FileObject fileObject = null;
		
		// A blank or whitespace-only name falls back to the default log file.
		if(logFile.trim().length() == 0){ // Default to notesQueryLog.log
			fileObject = fsManager.toFileObject(new File(MConstants.APP_PATH + MConstants.DEFAULT_LOG_FOLDER + MConstants.OS_SEP
					+ "notesQueryLog.log"));
		}else{
			fileObject = fsManager.toFileObject(new File(logFile));
		}
		if(fileMonitor == null){
			fileMonitor = new DefaultFileMonitor(this);
			fileMonitor.setDelay(3000); // Check every 3 seconds
			fileMonitor.addFile(fileObject);
			fileMonitor.start();
		}

		// The caller blocks until this object is notified, then calls itself again and waits
		// again. The method returns only by exception, and each wake-up nests one more call.
		synchronized(fileMonitoring){
			fileMonitoring.wait();
			startListening(fileMonitoring);
		}
	}

	/**
	 * As the creation and deletion of the file does not matter
	 * these method does nothing
	 */
	@Override
	public void fileCreated(FileChangeEvent event) throws Exception {}

	@Override
	public void fileDeleted(FileChangeEvent event) throws Exception {}
}
