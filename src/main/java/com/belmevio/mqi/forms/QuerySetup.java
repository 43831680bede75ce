/*
 * Runs a modal setup dialog that collects a Notes installation folder, the path to Notes.jar and
 * an architecture string, then saves them as application config records. The "..." button picks a
 * folder and then derives folder/jvm/lib/ext/Notes.jar. It fills the jar field if that file exists
 * and fills the architecture from MConstants.OS_ARCH. Save checks that all three fields are
 * non-empty, then makes six ConnManager.updateAppConfigRecord calls, stopping at the first one
 * that returns false, and closes only if every call succeeds. The fields are preloaded from
 * MConstants.appConfig, and open() blocks until the shell is disposed.
 */
package com.belmevio.mqi.forms;

import com.belmevio.mqi.core.ConnManager;
import com.belmevio.mqi.utils.MConstants;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class QuerySetup extends Dialog {
	
	/**
	 * Used only to log a failure while preloading stored values.
	 */
	protected static final Logger log = Logger.getLogger(QuerySetup.class);

	protected Object result;
	protected Shell shlSetUpMail;
	private Text txtNotesPath;
	private Text txtNotesJarPath;
	private Text txtAppArchitecture;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public QuerySetup(Shell parent, int style) {
		super(parent, style);
		// createContents sets the shell title directly, so this Dialog text is not the window's
		// title.
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		shlSetUpMail.open();
		shlSetUpMail.layout();
		Display display = getParent().getDisplay();
		while (!shlSetUpMail.isDisposed()) {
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
		shlSetUpMail = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shlSetUpMail.setSize(583, 170);
		shlSetUpMail.setText("Set up mail query...");
		// Each row fills six columns: a one-column label, a text field spanning four columns, and
		// one more cell that holds a button or an empty filler Label.
		shlSetUpMail.setLayout(new GridLayout(6, false));
		//Get the default Display and the current dimensions of the monitor
		Monitor primary = shlSetUpMail.getDisplay().getPrimaryMonitor();
	    Rectangle bounds = primary.getBounds();
	    //Get the current width and height of the shell
        Rectangle rect = shlSetUpMail.getBounds();
        //Move the dialog to the center of the primary monitor
        int x = bounds.x + (bounds.width - rect.width)/2;
        int y = bounds.y + (bounds.height - rect.height)/2;
        shlSetUpMail.setLocation(x,y);
		
		Label lblThisPageWill = new Label(shlSetUpMail, SWT.NONE);
		lblThisPageWill.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 6, 1));
		lblThisPageWill.setText("This page will help you set up the application for initial use.");
		
		Label lblNotesInstallationFolder = new Label(shlSetUpMail, SWT.NONE);
		lblNotesInstallationFolder.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNotesInstallationFolder.setText("Notes Installation Folder");
		
		txtNotesPath = new Text(shlSetUpMail, SWT.BORDER);
		txtNotesPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		Button btnSelectPath = new Button(shlSetUpMail, SWT.NONE);
		btnSelectPath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// When the OS name matches OS_MAC, the folder choice comes back only through the
				// shared static MConstants.TMP_VAR, which is read right after chs.open() returns.
				if ( MConstants.OS_NAME.equals(MConstants.OS_MAC) ) 
				{
					ChoosePath chs = new ChoosePath(shlSetUpMail,SWT.APPLICATION_MODAL);
					chs.open();
					txtNotesPath.setText(MConstants.TMP_VAR);
				}
				else
				{
					DirectoryDialog dd = new DirectoryDialog(shlSetUpMail);
					dd.setText("Select Notes Installation Folder");
					dd.setMessage("Please select the folder where notes is installed. This typically looks like c:\\notes\\data");
					dd.open();
					// The chosen folder is read from getFilterPath rather than from open()'s
					// return value; a null or blank value leaves the current text in place.
					String dir = dd.getFilterPath();
					if ( dir != null && dir.trim().length() > 0 ) txtNotesPath.setText(dir);	
				}
				
				//Check if Notes.jar is present in this path
				if ( txtNotesPath.getText().trim().length() > 0 )
				{
					// With a backslash separator, a folder of C:\notes gives
					// C:\notes\jvm\lib\ext\Notes.jar.
					String jarFile = txtNotesPath.getText() + MConstants.OS_SEP +
									 	"jvm" + MConstants.OS_SEP +
									 	"lib" + MConstants.OS_SEP +
									 	"ext" + MConstants.OS_SEP +
									 	"Notes.jar";
					if ( new File(jarFile).exists() ) 
						txtNotesJarPath.setText(jarFile);
					else
						MConstants.showDialog(shlSetUpMail, "Notes.jar was not found in the expected path --> " + jarFile
								 + ". Please enter the path to Notes.jar", MConstants.DG_ERROR).open();
					txtAppArchitecture.setText(MConstants.OS_ARCH);
				}
				
			}
		});
		btnSelectPath.setText("...");
		
		Label lblNotesJarFile = new Label(shlSetUpMail, SWT.NONE);
		lblNotesJarFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNotesJarFile.setText("Notes Jar File");
		
		txtNotesJarPath = new Text(shlSetUpMail, SWT.BORDER);
		txtNotesJarPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		// This empty Label takes the sixth column of the jar row.
		new Label(shlSetUpMail, SWT.NONE);
		
		Label lblApplicationArchitecture = new Label(shlSetUpMail, SWT.NONE);
		lblApplicationArchitecture.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblApplicationArchitecture.setText("Application Architecture");
		
		txtAppArchitecture = new Text(shlSetUpMail, SWT.BORDER);
		txtAppArchitecture.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
		
		// These two fillers take the sixth column of the architecture row and the first column of
		// the button row.
		new Label(shlSetUpMail, SWT.NONE);
		new Label(shlSetUpMail, SWT.NONE);
		
		Button btnSave = new Button(shlSetUpMail, SWT.NONE);
		btnSave.setImage(SWTResourceManager.getImage(QuerySetup.class, "/pencil_edit.png"));
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// The fields are checked in order and only the first failure is reported;
				// whitespace-only text counts as empty.
				if ( txtNotesPath.getText().trim().length() == 0 )
				{
					MConstants.showDialog(shlSetUpMail, "Notes installation path cannot be empty.", MConstants.DG_ERROR).open();
				}
				else if ( txtNotesJarPath.getText().trim().length() == 0 )
				{
					MConstants.showDialog(shlSetUpMail, "Notes JAR file missing.", MConstants.DG_ERROR).open();
				}
				else if ( txtAppArchitecture.getText().trim().length() == 0 )
				{
					MConstants.showDialog(shlSetUpMail, "Invalid application architecture.", MConstants.DG_ERROR).open();
				}
				else
				{
					try
					{
						// Each write that returns false throws, and the catch below shows that
						// message; writes made before the failing one are not undone here.
						boolean isSaved = ConnManager.updateAppConfigRecord(MConstants.NOTES_DIR, txtNotesPath.getText().trim() );
						if ( !isSaved ) throw new Exception("Could not save notes directory preference");
						
						isSaved = ConnManager.updateAppConfigRecord(MConstants.NOTES_JAR_PATH, txtNotesJarPath.getText().trim() );
						if ( !isSaved ) throw new Exception("Could not save notes Jar preference");
						
						isSaved = ConnManager.updateAppConfigRecord(MConstants.APP_RUN_ARCH, txtAppArchitecture.getText().trim() );
						if ( !isSaved ) throw new Exception("Could not save architecture");
						
						// The same folder value is also stored under the DYLD_LIBRARY_PATH,
						// LD_LIBRARY_PATH and PATH keys.
						isSaved = ConnManager.updateAppConfigRecord(MConstants.DYLD_LIBRARY_PATH, txtNotesPath.getText().trim() );
						if ( !isSaved ) throw new Exception("Could not save notes directory preference");
						
						isSaved = ConnManager.updateAppConfigRecord(MConstants.LD_LIBRARY_PATH, txtNotesPath.getText().trim() );
						if ( !isSaved ) throw new Exception("Could not save notes directory preference");
						
						isSaved = ConnManager.updateAppConfigRecord(MConstants.PATH, txtNotesPath.getText().trim() );
						if ( !isSaved ) throw new Exception("Could not save notes directory preference");
						
						MConstants.showDialog(shlSetUpMail, 
								"Please restart the application for the changes to take place. This is very important", 
								MConstants.DG_INFO).open();
						// The shell closes only after all six writes succeed; on an error it stays
						// open so the values can be corrected.
						shlSetUpMail.close();
						
					}catch(Exception ex)
					{
						MConstants.showDialog(shlSetUpMail, "Error saving preferences :: " + ex.getMessage(), MConstants.DG_ERROR).open();
					}					
				}
			}
		});		
		btnSave.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		btnSave.setText("Save");
		
		Button btnCancel = new Button(shlSetUpMail, SWT.NONE);
		btnCancel.setImage(SWTResourceManager.getImage(QuerySetup.class, "/grey_close.png"));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// Cancel closes the dialog without saving anything.
				shlSetUpMail.close();
			}
		});
		btnCancel.setText("Cancel");
		
		try
		{
			//Now update the readings with whatever may have already been stored in there
			txtNotesPath.setText(MConstants.appConfig.get(MConstants.NOTES_DIR));
			txtNotesJarPath.setText(MConstants.appConfig.get(MConstants.NOTES_JAR_PATH));
			txtAppArchitecture.setText(MConstants.appConfig.get(MConstants.APP_RUN_ARCH));
			
			// These three fillers complete the six-column button row after Save and Cancel.
			new Label(shlSetUpMail, SWT.NONE);
			new Label(shlSetUpMail, SWT.NONE);
			new Label(shlSetUpMail, SWT.NONE);
		}catch(Exception ex)
		{
			log.error(ex);
		}

	}
}
