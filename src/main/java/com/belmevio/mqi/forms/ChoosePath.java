/*
 * Lets the user pick a Notes application bundle from the names in /Applications. The choice is
 * checked by looking for liblsxbe.dylib under the bundle's Contents/MacOS folder. On success the
 * folder path is stored in the shared static MConstants.TMP_VAR and the dialog closes. Cancel, or
 * a failed check, leaves TMP_VAR unchanged, so callers read it after open() returns to learn the
 * outcome. createContents fills the list once, when the dialog is built.
 */
package com.belmevio.mqi.forms;

import com.belmevio.mqi.utils.MConstants;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class ChoosePath extends Dialog {
	
	protected static final Logger log = Logger.getLogger(ChoosePath.class);
	
	protected Object result;
	protected Shell shell;
	/**
	 * Holds the names of the /Applications entries that the filter accepted. The OK handler turns
	 * the selected name back into a path.
	 */
	private List lstAppList;
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public ChoosePath(Shell parent, int style) {
		super(parent, style);
		setText("Choose Notes App");
	}
	
	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// The widgets and the list contents exist only after createContents. open() then blocks
		// until a button handler closes the shell.
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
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
		// The shell style is fixed here, so the style given to the constructor is ignored for the
		// window. APPLICATION_MODAL blocks input to the application's other windows while it is
		// open.
		shell = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setSize(297, 240);
		shell.setText(getText());
		shell.setLayout(new GridLayout(1, false));
		
		Monitor primary = shell.getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds ();
		Rectangle rect = shell.getBounds ();
		
		// Centers the shell on the primary monitor. For example, 1920x1080 with the 297x240 shell
		// gives x = 811 and y = 420.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		shell.setLocation (x, y);
		
		Label lblChooseNotesApplication = new Label(shell, SWT.NONE);
		lblChooseNotesApplication.setText("Choose notes application from the below list");
		
		lstAppList = new List(shell, SWT.BORDER);
        GridData gd_lstAppList = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_lstAppList.heightHint = 150;
        lstAppList.setLayoutData(gd_lstAppList);
        
        Composite composite = new Composite(shell, SWT.NONE);
        composite.setLayout(new FormLayout());
        GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        gd_composite.heightHint = 30;
        composite.setLayoutData(gd_composite);
        
        Button btnOk = new Button(composite, SWT.NONE);
        btnOk.setImage(SWTResourceManager.getImage(ChoosePath.class, "/pencil_edit.png"));
        btnOk.addSelectionListener(new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		// An empty list has no selection to take.
        		if(getLstAppList().getSelectionIndex() < 0){
        			MConstants.showDialog(shell, "Please choose a notes application from the list", MConstants.DG_ERROR).open();
        			return;
        		}
        		// With "/" as the separator and the item "My Notes.app", this yields
        		// "/Applications/My Notes.app/Contents/MacOS/".
        		String fileName = MConstants.OS_SEP + "Applications" + MConstants.OS_SEP + getLstAppList().getItem(getLstAppList().getSelectionIndex()) + MConstants.OS_SEP + "Contents" + MConstants.OS_SEP + "MacOS" + MConstants.OS_SEP;
        		// The bundle counts as valid only when this library file exists in its MacOS
        		// folder.
        		if(new File(fileName + MConstants.OS_SEP + "liblsxbe.dylib").exists() ){
        			// Publishing the path through a static field is how the result leaves the
        			// dialog, because result is not used for it.
        			MConstants.TMP_VAR = fileName;	//setting the new var
        			shell.close();
        		}else{
        			// On failure the shell stays open, so the user can pick another entry.
        			MConstants.showDialog(shell, "This is not a valid Notes installation path", MConstants.DG_ERROR).open();
        		}
        	}
        });
        FormData fd_btnOk = new FormData();
        btnOk.setLayoutData(fd_btnOk);
        btnOk.setText("Ok");
        
        Button btnCancel = new Button(composite, SWT.NONE);
        btnCancel.setImage(SWTResourceManager.getImage(ChoosePath.class, "/grey_close.png"));
        btnCancel.addSelectionListener(new SelectionAdapter() {
        	@Override
        	public void widgetSelected(SelectionEvent e) {
        		shell.close();
        	}
        });
        // The OK button's attachments reference Cancel, so they are set only after Cancel exists.
        // OK sits 6 pixels to its left with the tops aligned.
        fd_btnOk.top = new FormAttachment(btnCancel, 0, SWT.TOP);
        fd_btnOk.right = new FormAttachment(btnCancel, -6);
        FormData fd_btnCancel = new FormData();
        fd_btnCancel.top = new FormAttachment(0);
        fd_btnCancel.right = new FormAttachment(100, -10);
        btnCancel.setLayoutData(fd_btnCancel);
        btnCancel.setText("Cancel");
        
		
		// Any exception while listing is logged, and the dialog still opens with whatever the list
		// holds.
		try{
			File folder = new File("/Applications");
	        FilenameFilter notesFilter = new FilenameFilter() {
	            @Override
	            public boolean accept(File dir, String name) {
	                String lowercaseName = name.toLowerCase();
	                // The test is a case-insensitive substring match, so "My Notes.app" and
	                // "notes-backup" both match. Plain files are accepted as well as folders.
	                if (lowercaseName.contains("notes")) {
	                    return true;
	                } else {
	                    return false;
	                }
	            }
	        };
	        
	        File[] list = folder.listFiles( notesFilter );
	        // Clears the list before filling it so entries are never duplicated.
	        getLstAppList().removeAll();
	        for ( File file : list ) {
	            getLstAppList().add(file.getName());
	        }
	        
	        // Preselects the first entry so OK works at once. On an empty list SWT ignores the
	        // out-of-range index and nothing is selected, which the OK handler's check then
	        // reports.
	        getLstAppList().select(0);
	        
		}catch(Exception ex){
			log.error(ex);
		}
	}

	/**
	 * The OK handler and the loader both reach the list through this getter.
	 */
	public List getLstAppList() {
		return lstAppList;
	}
}
