/*
 * Shows a modal progress dialog while one archive is indexed. createContents builds the labels, a
 * progress bar with a range of 0 to 1000 and a cancel button, then calls beginIndexing.
 * beginIndexing asks ArchiveManager.indexArchive whether to proceed and, if so, starts an
 * IndexingThread that is given the bar, the mail-count label and the shell. Cancelling, from the
 * button or from Escape and only after a confirmation dialog, sets the shared static
 * MConstants.STOP_INDEXING flag and closes the dialog.
 */
package com.belmevio.mqi.forms;

import com.belmevio.mqi.core.ArchiveManager;
import com.belmevio.mqi.core.IndexingThread;
import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class IndexProgress extends Dialog {

	protected Object result;
	protected Shell shlIndexingInProgress;
	private ArchiveDTO dto;
	private ProgressBar progressBar;
	private Label lblNumberOfMails;
	/**
	 * Stays null until beginIndexing starts a thread. cancelIndexProcess checks it before acting.
	 */
	private Thread indexThread = null;
	private Button btnCancelProcess;
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public IndexProgress(Shell parent, int style) {
		// This constructor leaves dto null. createContents reads dto.getArchiveFile(), so open()
		// needs the three-argument constructor.
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public IndexProgress(Shell parent, int style, ArchiveDTO dto) {
		super(parent, style);
		setText("SWT Dialog");
		this.dto = dto;
	}

	/*
	 * Starts the indexing thread for the archive; closes the dialog on failure.
	 */
	public void beginIndexing(){
		try{
			// The thread starts only when indexArchive returns true. Any exception is shown and
			// closes the dialog instead.
			if(ArchiveManager.indexArchive(dto)){
				// The thread receives the live widgets and the shell so it can update them. When
				// indexArchive returns false, no thread starts and the dialog opens idle.
				indexThread = new Thread(new IndexingThread(dto,getProgressBar(),getLblNumberOfMails(),shlIndexingInProgress));
				indexThread.start();
			}
		}catch(Exception ex){
			MConstants.showDialog(getParent(), "Application Error :: " + ex.getMessage(), MConstants.DG_ERROR).open();
			shlIndexingInProgress.close();
		}
	}
	
	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		// A failed start has closed the dialog already.
		if (shlIndexingInProgress.isDisposed()) return result;
		shlIndexingInProgress.open();
		shlIndexingInProgress.layout();
		Display display = getParent().getDisplay();
		while (!shlIndexingInProgress.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// Without SWT.CLOSE there is no close box, so Escape and the Cancel button are the only
		// ways out offered here.
		shlIndexingInProgress = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.APPLICATION_MODAL);
		shlIndexingInProgress.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {
				// Only an SWT.OK answer cancels. Any other answer lets indexing go on.
				if(event.detail == SWT.TRAVERSE_ESCAPE){
					if(MConstants.showDialog(shlIndexingInProgress, "Do you want to cancel the indexing process?", MConstants.DG_QUESTION).open() == SWT.OK){
						cancelIndexProcess();
					}
				}
			}
		});
		shlIndexingInProgress.setSize(566, 180);
		shlIndexingInProgress.setText("Indexing In Progress...");
		shlIndexingInProgress.setLayout(new GridLayout(1, false));
		
		Monitor primary = shlIndexingInProgress.getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds ();
		Rectangle rect = shlIndexingInProgress.getBounds ();
		
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		shlIndexingInProgress.setLocation (x, y);
		
		Label lblIndexingInProgress = new Label(shlIndexingInProgress, SWT.NONE);
		lblIndexingInProgress.setText("Indexing in progress...");
		
		Label lblArchiveName = new Label(shlIndexingInProgress, SWT.NONE);
		lblArchiveName.setText("Archive Name ::");
		
		lblNumberOfMails = new Label(shlIndexingInProgress, SWT.NONE);
		lblNumberOfMails.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblNumberOfMails.setText("Number of Mails ::");
		
		Composite composite = new Composite(shlIndexingInProgress, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_composite.heightHint = 47;
		composite.setLayoutData(gd_composite);
		
		progressBar = new ProgressBar(composite, SWT.NONE);
		GridData gd_progressBar = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_progressBar.heightHint = 38;
		// The minimum stays at SWT's default of 0, so progress values run from 0 to 1000.
		progressBar.setMaximum(1000);
		progressBar.setLayoutData(gd_progressBar);
		
		btnCancelProcess = new Button(shlIndexingInProgress, SWT.NONE);
		btnCancelProcess.setImage(SWTResourceManager.getImage(IndexProgress.class, "/grey_close.png"));
		btnCancelProcess.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(MConstants.showDialog(shlIndexingInProgress, "Do you want to cancel the indexing process?", MConstants.DG_QUESTION).open() == SWT.OK){
					cancelIndexProcess();
				}
			}
		});
		btnCancelProcess.setText("Cancel Process");
		
		// The archive name is set once dto is known, just before indexing begins.
		lblArchiveName.setText("Archive Name :: " + dto.getArchiveFile());
		// This must come last, because the thread is handed progressBar and lblNumberOfMails,
		// which would be null if created later.
		beginIndexing();
		
	}

	protected void cancelIndexProcess() {
		// Acts only on a running thread. If indexing never started or has already finished,
		// cancelling does nothing and the dialog stays open.
		if(indexThread !=null && indexThread.isAlive()){
			MConstants.STOP_INDEXING = true;
			// Disabling the button prevents a second cancel request before the shell is disposed.
			getBtnCancelProcess().setEnabled(false);
			shlIndexingInProgress.close();
		}
	}

	/**
	 * These getters give beginIndexing the widgets that are passed to the indexing thread.
	 */
	protected ProgressBar getProgressBar() {
		return progressBar;
	}

	protected Label getLblNumberOfMails() {
		return lblNumberOfMails;
	}

	protected Button getBtnCancelProcess() {
		return btnCancelProcess;
	}
}
