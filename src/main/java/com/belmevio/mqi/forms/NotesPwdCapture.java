/*
 * Shows a modal password prompt centred on the primary monitor, and open() blocks until its shell
 * is disposed. Pressing Enter in the field or clicking Ok writes the trimmed text to the static
 * MConstants.NOTES_PWD and closes the shell, but only when that trimmed text is non-empty, so
 * whitespace-only input keeps the dialog open. Cancel ends the whole process through
 * System.exit(0) instead of closing the dialog. Callers read the captured value from
 * MConstants.NOTES_PWD once open() returns.
 */
package com.belmevio.mqi.forms;

import com.belmevio.mqi.utils.MConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class NotesPwdCapture extends Dialog {

	protected Object result;
	protected Shell shell;
	private Text txtPassword;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public NotesPwdCapture(Shell parent, int style) {
		super(parent, style);
		// createContents copies this title onto the shell through getText().
		setText("Enter Notes Password");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// createContents must run first because it builds the shell that the loop below waits on.
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Pumps events until Ok or Enter closes, and so disposes, the shell; readAndDispatch
		// returns false when the queue is empty, and sleep then waits for the next event.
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
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		// The size is set before the bounds are read, so the centring below works from 535 by 113.
		shell.setSize(535, 113);
		shell.setText(getText());
		shell.setLayout(new FormLayout());
		//Get the default Display and the current dimensions of the monitor
		Monitor primary = shell.getDisplay().getPrimaryMonitor();
	    Rectangle bounds = primary.getBounds();
	    //Get the current width and height of the shell
        Rectangle rect = shell.getBounds();
        //Move the dialog to the centre of the primary monitor
        int x = bounds.x + (bounds.width - rect.width)/2;
        int y = bounds.y + (bounds.height - rect.height)/2;
        shell.setLocation(x,y);
        
		
		Label lblPleaseEnterYour = new Label(shell, SWT.NONE);
		FormData fd_lblPleaseEnterYour = new FormData();
		fd_lblPleaseEnterYour.right = new FormAttachment(100, -10);
		fd_lblPleaseEnterYour.top = new FormAttachment(0, 5);
		fd_lblPleaseEnterYour.left = new FormAttachment(0, 5);
		lblPleaseEnterYour.setLayoutData(fd_lblPleaseEnterYour);
		lblPleaseEnterYour.setText("Please enter your notes password. This is not stored in this application.");
		
		Label lblNotesPassword = new Label(shell, SWT.NONE);
		FormData fd_lblNotesPassword = new FormData();
		// The caption and the text field both attach 6 pixels below the intro label, which places
		// them on the same row.
		fd_lblNotesPassword.top = new FormAttachment(lblPleaseEnterYour, 6);
		fd_lblNotesPassword.left = new FormAttachment(0);
		lblNotesPassword.setLayoutData(fd_lblNotesPassword);
		lblNotesPassword.setText("Notes Password :");		
		
		txtPassword = new Text(shell, SWT.BORDER | SWT.PASSWORD);
		txtPassword.addTraverseListener(new TraverseListener() {			
			@Override
			public void keyTraversed(TraverseEvent event) 
			{				
				// Only a Return traversal acts here, and it uses the same non-empty check as the
				// Ok button, so both ways of submitting behave alike.
				if ( event.detail == SWT.TRAVERSE_RETURN && txtPassword.getText().trim().length() > 0 )
				{
					// Leading and trailing spaces are dropped before the value is stored.
					MConstants.NOTES_PWD = txtPassword.getText().trim();
					shell.close();
				}
			}
		});
		FormData fd_txtPassword = new FormData();
		fd_txtPassword.top = new FormAttachment(lblPleaseEnterYour, 6);
		// The field starts 1 pixel right of the caption and stretches to 22 pixels short of the
		// right edge.
		fd_txtPassword.left = new FormAttachment(lblNotesPassword, 1);
		fd_txtPassword.right = new FormAttachment(100, -22);
		txtPassword.setLayoutData(fd_txtPassword);
		
		Button btnOk = new Button(shell, SWT.NONE);
		btnOk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				if ( txtPassword.getText().trim().length() > 0 )
				{
					MConstants.NOTES_PWD = txtPassword.getText().trim();
					shell.close();
				}
			}
		});
		btnOk.setImage(SWTResourceManager.getImage(NotesPwdCapture.class, "/pencil_edit.png"));
		FormData fd_btnOk = new FormData();
		fd_btnOk.top = new FormAttachment(txtPassword, 5);
		// Ok lines up with the left edge of the password field, and Cancel sits 12 pixels to its
		// right.
		fd_btnOk.left = new FormAttachment(txtPassword, 0, SWT.LEFT);
		btnOk.setLayoutData(fd_btnOk);
		btnOk.setText("Ok");
		
		Button btnCancel = new Button(shell, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// Cancelling stops the JVM with status 0 instead of returning to the caller.
				System.exit(0);				
			}
		});
		btnCancel.setText("Cancel");
		btnCancel.setImage(SWTResourceManager.getImage(NotesPwdCapture.class, "/grey_close.png"));
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.top = new FormAttachment(txtPassword, 6);
		fd_btnCancel.left = new FormAttachment(btnOk, 12);
		btnCancel.setLayoutData(fd_btnCancel);

	}
}
