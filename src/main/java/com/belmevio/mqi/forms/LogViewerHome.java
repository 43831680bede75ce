/*
 * Runs a standalone window that shows the application's log file. createContents loads the app
 * config from ConnManager into the static MConstants.appConfig. It then reads notesQueryLog.log
 * from the configured LOG_PATH into a read-only StyledText. Finally it starts a daemon
 * ViewerThread, which is given the shell, the text widget and the same file path. open() runs the
 * event loop until the window is closed.
 */
package com.belmevio.mqi.forms;

import com.belmevio.mqi.core.ConnManager;
import com.belmevio.mqi.utils.MConstants;
import com.belmevio.mqi.utils.ViewerThread;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class LogViewerHome {

	protected Shell shlNotesQuery;
	private StyledText txtLogViewer;
	private Thread viewerThread;
	
	protected static final Logger log = Logger.getLogger(LogViewerHome.class);
	
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			LogViewerHome window = new LogViewerHome();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		// The shell is created without a parent, so it uses the default Display fetched here,
		// before createContents.
		Display display = Display.getDefault();
		createContents();
		shlNotesQuery.open();
		shlNotesQuery.layout();
		while (!shlNotesQuery.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		shlNotesQuery = new Shell();
		shlNotesQuery.setImage(SWTResourceManager.getImage(LogViewerHome.class, "/log_app_icon.png"));
		shlNotesQuery.setSize(450, 300);
		shlNotesQuery.setText("Notes Query - Log Viewer");
		shlNotesQuery.setLayout(new GridLayout(1, false));
				
		txtLogViewer = new StyledText(shlNotesQuery, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		txtLogViewer.setEditable(false);
		txtLogViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		List<String> lines = new ArrayList<String>();
		// A failure loading the config or reading the file is logged and leaves lines empty, so
		// the viewer starts blank.
		try{
			MConstants.appConfig = ConnManager.getAppConfigKeys();
			// Try-with-resources closes the reader even when reading fails.
			try (FileReader reader = new FileReader(MConstants.appConfig.get(MConstants.LOG_PATH) + MConstants.OS_SEP + "notesQueryLog.log")) {
				lines = IOUtils.readLines(reader);
			}
		}catch(Exception ex){
			log.error(ex);
		}
		
		String finalString = "";
		for(String line :  lines){
			// Every line gets a trailing newline. For example, "a" and "b" become "a\nb\n".
			finalString += line + "\n";
		}
		getTxtLogViewer().setText(finalString);
		viewerThread = new Thread(new ViewerThread(shlNotesQuery,getTxtLogViewer(),MConstants.appConfig.get(MConstants.LOG_PATH) + MConstants.OS_SEP + "notesQueryLog.log"));
		// A daemon thread does not keep the JVM running after the window's event loop ends.
		viewerThread.setDaemon(true);
		viewerThread.start();
	}

	protected StyledText getTxtLogViewer() {
		return txtLogViewer;
	}
}
