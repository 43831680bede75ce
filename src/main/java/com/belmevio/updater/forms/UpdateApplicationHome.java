/*
 * Builds and runs the window that fetches an application update archive and installs it.
 * createContents lays out the status labels, progress bar and buttons, then at once starts a
 * DownloadManager on its own thread, handing it the URL, shell, progress bar, disabled Update
 * button and update folder. Update unpacks the archive from the update folder into the install
 * folder, then deletes it. Cancel asks before it stops a live download. The download thread and
 * its manager are kept in fields so Cancel can check and stop them.
 */
package com.belmevio.updater.forms;

import com.belmevio.updater.core.DownloadManager;

import java.io.File;
import java.net.URL;

import net.lingala.zip4j.core.ZipFile;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class UpdateApplicationHome {

	/**
	 * Shared by the constructor and both button handlers to trace each step of an update.
	 */
	protected static final Logger log = Logger.getLogger( UpdateApplicationHome.class );
	
	protected Shell shlUpdateApplication;
	private Composite buttonHolder;
	private Button btnUpdate;
	private Button btnCancel;
	private Composite composite;
	private Label lblCurrentUpdate;
	private Label lblFile;
	private Label lblUpdateProgress;
	private ProgressBar progressBar;
	private Label lblDownloadURL;
	private Label lblDownloadType;
	/**
	 * Both stay null until createContents starts the download, and Cancel tests them for null
	 * before use.
	 */
	private Thread downloadThread = null;
	private DownloadManager downloadMgr = null;
	private Shell shell;
	/**
	 * Empty defaults leave the Update handler doing nothing, as when main passes empty paths.
	 */
	private String appInstallPath =  "" ;
	private String appUPDPath = "";
	
	/**
	 * Read once, when the class loads, from the system property update.url, so the default applies
	 * only if that property is unset.
	 */
	private static final String updateURL = System.getProperty("update.url", "http://updates.example/appupdate/public.php?service=files&t=SHARE_TOKEN_PLACEHOLDER&download");

	/**
	 * The given shell is the main window, closed just before extraction; it may be null, and the
	 * Update handler then skips closing it.
	 */
	public UpdateApplicationHome(Shell shlNotesMailQuery, String appInstallPath, String appUPDPath ){
		log.debug("########-->Initializing Update Manager<--########");
		this.shell = shlNotesMailQuery;
		this.appInstallPath = appInstallPath;
		this.appUPDPath = appUPDPath;
		log.debug("App Install Path --> " + appInstallPath);
		log.debug("App Update Path --> " + appUPDPath);
	}
	
	/**
	 * Runs the window on its own, with no main window and empty paths, so the download still
	 * starts but Update never extracts anything.
	 */
	public static void main(String[] args) {
		try {
			UpdateApplicationHome window = new UpdateApplicationHome(null, "","");
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		// createContents starts the download thread, so downloading begins before the window is
		// shown; the loop then dispatches events until the window is disposed.
		Display display = Display.getDefault();
		createContents();
		shlUpdateApplication.open();
		shlUpdateApplication.layout();
		while (!shlUpdateApplication.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		// Created without a parent, so this window is separate from the main application shell.
		shlUpdateApplication = new Shell();
		shlUpdateApplication.setSize(885, 179);
		shlUpdateApplication.setText("Update Application - Notes Mail Query");
		shlUpdateApplication.setLayout(new GridLayout(1, false));		
		
		Label lblThisApplicationWill = new Label(shlUpdateApplication, SWT.NONE);
		lblThisApplicationWill.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblThisApplicationWill.setText("This application will update Notes Mail Query application.\nThe following files will be updated.. Please verify the list before pressing Update");
		
		composite = new Composite(shlUpdateApplication, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		GridData gd_composite = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
		gd_composite.heightHint = 101;
		composite.setLayoutData(gd_composite);
		
		lblCurrentUpdate = new Label(composite, SWT.NONE);
		lblCurrentUpdate.setText("Current Action");
				
		lblDownloadType = new Label(composite, SWT.NONE);
		lblDownloadType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblDownloadType.setText("...");
		
		lblFile = new Label(composite, SWT.NONE);
		lblFile.setText("File");
		
		lblDownloadURL = new Label(composite, SWT.NONE);
		lblDownloadURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblDownloadURL.setText("...");
		
		lblUpdateProgress = new Label(composite, SWT.NONE);
		lblUpdateProgress.setText("Update Progress");
		
		progressBar = new ProgressBar(composite, SWT.NONE);
		GridData gd_progressBar = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_progressBar.heightHint = 30;
		progressBar.setLayoutData(gd_progressBar);
		
		buttonHolder = new Composite(shlUpdateApplication, SWT.NONE);
		buttonHolder.setLayout(new RowLayout(SWT.HORIZONTAL));
		GridData gd_buttonHolder = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_buttonHolder.heightHint = 35;
		buttonHolder.setLayoutData(gd_buttonHolder);
		
		btnCancel = new Button(buttonHolder, SWT.NONE);
		btnCancel.setImage(SWTResourceManager.getImage(UpdateApplicationHome.class, "/grey_close.png"));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only a running download needs confirming; answering No leaves the window open
				// and the download going.
				if(downloadThread != null && downloadThread.isAlive() ){
					MessageBox msg = new MessageBox( shlUpdateApplication, SWT.ICON_QUESTION | SWT.YES |SWT.NO );
					msg.setText("Cancel Update?");
					msg.setMessage("Do you want to cancel the update? Your application will not be updated to the latest version.");
					int resp = msg.open();
					if( resp == SWT.YES ){
						if(downloadMgr != null ){
							downloadMgr.cancel();
						}
						shlUpdateApplication.close();						
					}
				}else{
					shlUpdateApplication.close();					
				}
			}
		});
		btnCancel.setText("Cancel");
		
		btnUpdate = new Button(buttonHolder, SWT.NONE);
		btnUpdate.setImage(SWTResourceManager.getImage(UpdateApplicationHome.class, "/connect_to.png"));
		// Nothing in this class enables the button; it is handed to the download manager below.
		btnUpdate.setEnabled(false);
		btnUpdate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try{
					File updateFile = null;
					// If either path is blank, the click does nothing and shows no message.
					if( appInstallPath.trim().length() > 0 && appUPDPath.trim().length() > 0 ){
						log.debug("Updating Application...");
						updateFile = new File( appUPDPath + "NotesQueryLatest.zip" );
						if( updateFile.exists() && updateFile.canWrite() ){
							if( shell != null ){
								log.debug("Closing main application...");
								// The main window is closed before any file is checked or
								// extracted, so it stays closed even if the archive turns out to
								// be invalid.
								shell.close();
							}							
							ZipFile zip = new ZipFile( updateFile );
							if( zip.isValidZipFile() ){
								log.debug("Extracting update files...");
								zip.extractAll( appInstallPath );
								MessageBox msg = new MessageBox( shlUpdateApplication, SWT.ICON_INFORMATION);
								msg.setText("Update complete..");
								msg.setMessage("Application Update complete. Please start the application again. I will close now... ");
								msg.open();
								log.debug("Filex extracted successfully.. Deleting update file...");
								// The archive is deleted only after extraction returns and the
								// user has dismissed the completion message.
								updateFile.delete();
								log.debug("File deleted successfully...  Closing update manager now...");
								shlUpdateApplication.close();
							}else{
								MessageBox msg = new MessageBox( shlUpdateApplication, SWT.ICON_ERROR);
								msg.setText("Update Error...");
								msg.setMessage("The downloaded file is not a valid zip file. Please re-update the application.");
								msg.open();
							}
						}else{
							MessageBox msg = new MessageBox( shlUpdateApplication, SWT.ICON_ERROR);
							msg.setText("Update Error...");
							msg.setMessage("File not downloaded successfully (or) deleted from download location. Please retry");
							msg.open();
						}
					}
				}catch(Exception ex){
					MessageBox msg = new MessageBox( shlUpdateApplication, SWT.ICON_ERROR);
					msg.setText("Update Error...");
					msg.setMessage("Some bad thing happened when updating the application... Error : " + ex.getMessage());
					msg.open();
				}
			}
		});
		btnUpdate.setText("Update");		
		try{
			lblDownloadType.setText("Downloading...");		
			lblDownloadURL.setText(updateURL);
			log.debug("Starting download of file --> " + updateURL);
			// The URL string is parsed here, so a malformed update.url value is caught below and
			// no download thread starts.
			downloadMgr = new DownloadManager( new URL( updateURL ), shlUpdateApplication, progressBar, btnUpdate, appUPDPath );
			downloadThread = new Thread( downloadMgr );
			downloadThread.start();
		}catch(Exception ex){
			MessageBox msg = new MessageBox( shlUpdateApplication, SWT.ICON_ERROR);
			msg.setText("Update Error...");
			msg.setMessage(ex.getMessage());
			msg.open();
		}
	}
}
