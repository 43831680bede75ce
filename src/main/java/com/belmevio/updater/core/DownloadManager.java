/*
 * Downloads the update zip on a worker thread while the SWT window stays responsive. run() opens
 * the connection, sets the progress bar's maximum, copies the stream in 8 KB blocks and advances
 * the bar after each block. Finally it either deletes the partial file on cancel or error, or
 * enables the Update button. Each widget change goes through updateUI, which queues it on the
 * display thread, because SWT widgets may only be touched there. cancel() may be called from any
 * thread while run() is working.
 */
package com.belmevio.updater.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Downloads the update zip into the update folder as NotesQueryLatest.zip on a background thread,
 * moving the progress bar as bytes arrive, and enables the Update button once the file is complete.
 */
public class DownloadManager implements Runnable {

	protected static final Logger log = Logger.getLogger( DownloadManager.class );

	private URL url;
	private Shell shell;
	private ProgressBar progressBar;
	private Button btnUpdate;
	private File updateFile;
	/**
	 * Volatile, so that a cancel() made on the UI thread is seen by the copy loop on the worker
	 * thread.
	 */
	private volatile boolean cancelled = false;

	public DownloadManager( URL url, Shell shell, ProgressBar progressBar, Button btnUpdate, String updateFolder ){
		this.url = url;
		this.shell = shell;
		this.progressBar = progressBar;
		this.btnUpdate = btnUpdate;
		// Joined with no separator, so updateFolder must end with one: "/tmp/updates/" gives
		// "/tmp/updates/NotesQueryLatest.zip".
		this.updateFile = new File( updateFolder + "NotesQueryLatest.zip" );
	}

	/**
	 * Stops a running download; the partial file is deleted.
	 */
	public void cancel(){
		cancelled = true;
	}

	@Override
	public void run() {
		try{
			URLConnection con = url.openConnection();
			// This is -1 when the server sends no length; the guard then leaves the bar's maximum
			// unchanged.
			final int total = con.getContentLength();
			updateUI( new Runnable() {
				public void run() {
					if( total > 0 ) progressBar.setMaximum( total );
				}
			});
			// A one-element array, because anonymous classes can only capture effectively final
			// locals while the count has to grow; queued updates read it when they run, so they
			// may show a higher count than existed when they were queued.
			final int done[] = new int[1];
			try( InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream( updateFile ) ){
				byte buffer[] = new byte[8192];
				int read;
				// The flag is checked only between reads, so a cancel takes effect once the
				// current blocking read returns.
				while( !cancelled && ( read = in.read( buffer ) ) != -1 ){
					out.write( buffer, 0, read );
					done[0] += read;
					updateUI( new Runnable() {
						public void run() {
							progressBar.setSelection( done[0] );
						}
					});
				}
			}
			// Runs after try-with-resources has closed the file, so the delete can remove it.
			if( cancelled ){
				log.debug("Download cancelled. Deleting partial file --> " + updateFile.getAbsolutePath());
				updateFile.delete();
				return;
			}
			log.debug("Download complete --> " + updateFile.getAbsolutePath());
			updateUI( new Runnable() {
				public void run() {
					btnUpdate.setEnabled( true );
				}
			});
		}catch(final Exception ex){
			log.error(ex);
			// No half-written zip stays behind after a failure; the message box is then queued on
			// the UI thread.
			updateFile.delete();
			updateUI( new Runnable() {
				public void run() {
					MessageBox msg = new MessageBox( shell, SWT.ICON_ERROR);
					msg.setText("Update Error...");
					msg.setMessage("The update could not be downloaded. Error : " + ex.getMessage());
					msg.open();
				}
			});
		}
	}

	/**
	 * Drops the task if the shell is already disposed; it checks again on the UI thread, because
	 * the shell can close between queueing and running.
	 */
	private void updateUI( Runnable task ){
		if( !shell.isDisposed() ){
			shell.getDisplay().asyncExec( new Runnable() {
				public void run() {
					if( !shell.isDisposed() ) task.run();
				}
			});
		}
	}
}
