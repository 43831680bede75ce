/*
 * Shows a small dialog for choosing Notes database archives, either as files or as one folder,
 * depending on the mode passed to the constructor. Each chosen file becomes an ArchiveDTO, which
 * is added through ConnManager unless ConnManager reports it as already present. open() builds the
 * widgets through createContents and then blocks the caller in the SWT event loop until the shell
 * is disposed. The dialog closes itself only after a non-empty selection has been processed.
 * Cancel closes it without registering anything.
 */
package com.belmevio.mqi.forms;

import com.belmevio.mqi.core.ConnManager;
import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class ChooseArchive extends Dialog {

	protected static final Logger log = Logger.getLogger(ChooseArchive.class);
	
	protected Object result;
	protected Shell shlSelectArchive;
	/**
	 * "FILE" selects file mode, and any other value selects folder mode. The value is compared
	 * with equals while the widgets are built, so a null passed to the constructor throws there.
	 */
	protected String selectType ="FILE";
	protected List<String> selectedFiles = new ArrayList<String>();

	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public ChooseArchive(Shell parent, int style, String selectType) {
		super(parent, style);
		setText("SWT Dialog");
		this.selectType = selectType;
	}

	
	
	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// createContents must run first because it creates the shell that the next lines open. The
		// loop below returns only after a handler closes the shell.
		createContents();
		shlSelectArchive.open();
		shlSelectArchive.layout();
		Display display = getParent().getDisplay();
		while (!shlSelectArchive.isDisposed()) {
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
		shlSelectArchive = new Shell(getParent(), getStyle());
		shlSelectArchive.setSize(273, 100);
		shlSelectArchive.setText("Select Archive...");
		shlSelectArchive.setLayout(new FormLayout());
		
		Monitor primary = shlSelectArchive.getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds ();
		Rectangle rect = shlSelectArchive.getBounds ();
		
		// Centers the shell on the primary monitor using integer division. For example, a
		// 1920x1080 monitor at origin 0,0 and the 273x100 shell give x = (1920-273)/2 = 823 and y
		// = (1080-100)/2 = 490.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		shlSelectArchive.setLocation (x, y);
		
		Label lblPleaseSelectAn = new Label(shlSelectArchive, SWT.NONE);
		FormData fd_lblPleaseSelectAn = new FormData();
		fd_lblPleaseSelectAn.right = new FormAttachment(0, 379);
		fd_lblPleaseSelectAn.top = new FormAttachment(0, 10);
		fd_lblPleaseSelectAn.left = new FormAttachment(0, 10);
		lblPleaseSelectAn.setLayoutData(fd_lblPleaseSelectAn);
		lblPleaseSelectAn.setText("Please select an archive from below");
		
		Button btnSelectArchiveFile = new Button(shlSelectArchive, SWT.NONE);
		btnSelectArchiveFile.setImage(SWTResourceManager.getImage(ChooseArchive.class, "/find.png"));
		btnSelectArchiveFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// The mode string is read again on each click, so the button always follows the
				// constructor's choice.
				if(selectType.equals("FILE")){
					
					FileDialog fd = new FileDialog(shlSelectArchive,SWT.MULTI | SWT.APPLICATION_MODAL) ;
					// Multi-select lets several archives be registered in one pass. When nothing
					// is picked, the else branch returns and leaves this dialog open so the user
					// can try again.
					fd.open();
					
					File tFile = null;
					ArchiveDTO dto = null;
					if(fd.getFileNames().length > 0){
						for(String file : fd.getFileNames()){
							// getFileNames returns bare names, so the full path is rebuilt from
							// the dialog's filter path (the chosen directory) plus the separator.
							tFile = new File(fd.getFilterPath() + MConstants.OS_SEP + file);
							// The directory is the absolute path with the trailing name removed, e.g.
							// "/data/mail.nsf" gives "/data/". The size is stored as a byte count
							// in text.
							dto = new ArchiveDTO("",tFile.getName(),tFile.getAbsolutePath().substring(0, tFile.getAbsolutePath().lastIndexOf(tFile.getName())),"Re-Index Before Search",String.valueOf(tFile.length()),MConstants.getFullDBPath(tFile.getName()),0);
							// The try sits inside the loop, so a failure on one file is logged and
							// the remaining files are still processed.
							try {
								if(!ConnManager.isArchivePresent(dto)){
									ConnManager.addNewArchive(dto);
								}
							} catch (Exception ex) {
								log.error(ex);
							}
						}
						// Closing disposes the shell, which ends the event loop in open().
						shlSelectArchive.close();
						return;
					}else{
						return;
					}
				}else{
					
					// Folder mode registers every matching file directly inside the chosen
					// directory. Subfolders are not searched.
					DirectoryDialog dd = new DirectoryDialog(shlSelectArchive) ;
					dd.open();

					String path = dd.getFilterPath();
			        File folder = null;
			        ArchiveDTO dto = null;
			        // The match is case-insensitive on the suffix only. "Mail.NSF" is accepted,
			        // while "mail.nsf.bak" is rejected.
			        FilenameFilter notesFilter = new FilenameFilter() {
			            @Override
			            public boolean accept(File dir, String name) {
			                String lowercaseName = name.toLowerCase();
			                if (lowercaseName.endsWith(".nsf")) {
			                    return true;
			                } else {
			                    return false;
			                }
			            }
			        };
			        
			        // A null or blank path means no folder was chosen, so the handler returns and
			        // the dialog stays open.
			        if(path !=null && path.trim().length() > 0){
			        	folder = new File(path);
				        for (File file : folder.listFiles(notesFilter)) {
				        	// Builds the same DTO shape as file mode, so both modes store the
				        	// name, parent directory, byte size and database path the same way.
				        	dto = new ArchiveDTO("",file.getName(),file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(file.getName())),"Re-Index Before Search",String.valueOf(file.length()),MConstants.getFullDBPath(file.getName()),0);
				        	try {
				        		if(!ConnManager.isArchivePresent(dto)){
									ConnManager.addNewArchive(dto);
								}
							} catch (Exception ex) {
								log.error(ex);
							}
				        }
				        
				        shlSelectArchive.close();
				        return;
			        }else{
			        	return;
			        }
			     }
			}
		});
		FormData fd_btnSelectArchiveFile = new FormData();
		fd_btnSelectArchiveFile.top = new FormAttachment(lblPleaseSelectAn, 6);
		fd_btnSelectArchiveFile.left = new FormAttachment(lblPleaseSelectAn, 0, SWT.LEFT);
		btnSelectArchiveFile.setLayoutData(fd_btnSelectArchiveFile);
		// The button caption uses the same mode test as the click handler, so the label matches
		// the action.
		if(selectType.equals("FILE")){
			btnSelectArchiveFile.setText("Select Archive File(s)");
		}else{
			btnSelectArchiveFile.setText("Select Archive Folder");
		}
		
		Button btnCancel = new Button(shlSelectArchive, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shlSelectArchive.close();
			}
		});
		FormData fd_btnCancel = new FormData();
		// Pins Cancel to the bottom edge, 10 pixels in from the right edge.
		fd_btnCancel.bottom = new FormAttachment(100);
		fd_btnCancel.right = new FormAttachment(100, -10);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		
	}
}
