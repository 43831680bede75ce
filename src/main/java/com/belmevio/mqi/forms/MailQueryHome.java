/*
 * Builds and runs the main SWT window of a desktop tool that searches indexed Notes mail archives,
 * with tabs for searching, managing archives and editing application settings. createContents
 * loads the shared configuration from ConnManager into MConstants, builds the menus and tabs, and
 * fills both tables. It then asks for the Notes password when none is held and starts a replica
 * monitor thread when a replica is recorded; open then runs the event loop until the shell is
 * disposed. Each row of both tables carries its DTO under the key "DTO", which the double-click,
 * delete, replica and index handlers read back. After any change to archives,
 * loadExistingArchiveItems rebuilds the archive table from storage and raises the out-of-sync
 * alert.
 */
package com.belmevio.mqi.forms;

import com.belmevio.mqi.core.ArchiveManager;
import com.belmevio.mqi.core.ConnManager;
import com.belmevio.mqi.core.SearchManager;
import com.belmevio.mqi.exceptions.MailQueryException;
import com.belmevio.mqi.utils.MConstants;
import com.belmevio.mqi.utils.ReplicaMonitorThread;
import com.belmevio.msqi.dto.ArchiveDTO;
import com.belmevio.msqi.dto.MailSearchDTO;
import com.belmevio.updater.forms.UpdateApplicationHome;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class MailQueryHome {
	
	/**
	 * Main shell, and the parent of every dialog opened from this window, so the application-modal
	 * dialogs block input to it while they are open.
	 */
	protected Shell shlNotesMailQuery;
	private Text txtSearchBox;
	/**
	 * Search result table; each row keeps its MailSearchDTO under "DTO", and the double-click
	 * handler reads the Notes URL from it.
	 */
	private Table table;
	/**
	 * Archive table with multi-select; it is cleared and refilled on every reload, so any
	 * selection is lost each time loadExistingArchiveItems runs.
	 */
	private Table archiveTable;
	
	
	public List<String>  selectedArchives = new ArrayList<String>();
	
	
	/**
	 * Label at the bottom of the search options group; searchForMails writes the match count here
	 * through getLblResult.
	 */
	private Label lblResult;
	/**
	 * Settings tab fields, prefilled from appConfig when the window is built; they are read and
	 * validated only when Save Settings is pressed.
	 */
	private Text txtMonitorTime;
	private Text txtLogThold;
	protected static final Logger log = Logger.getLogger(MailQueryHome.class) ;
	
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String[] args) {
		// Any exception from building or running the window is printed to standard error and main
		// returns.
		try {
			MailQueryHome window = new MailQueryHome();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		log.debug("######################################################-->APPLICATION-START<--######################################################");
		Display display = Display.getDefault();
		// createContents runs before the shell is shown, so the startup password prompt and any
		// out-of-sync alert appear before the main window is visible.
		createContents();
		shlNotesMailQuery.open();
		shlNotesMailQuery.layout();
		// Standard SWT loop: dispatch pending events and sleep when none are queued; open returns
		// only once the main shell is disposed.
		while (!shlNotesMailQuery.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		shlNotesMailQuery = new Shell();
		shlNotesMailQuery.setSize(757, 400);
		shlNotesMailQuery.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/app_icon.png"));
		// The listener runs on every activation, including when a modal dialog closes and the main
		// shell is active again, so focus returns to the search box each time.
		shlNotesMailQuery.addShellListener(new ShellAdapter() {
			@Override
			public void shellActivated(ShellEvent event) {
				// Set focus on search box first.
				txtSearchBox.setFocus();
				txtSearchBox.forceFocus();
			}
		});
		// The minimum of 1000 by 600 is larger than the 757 by 400 requested above, so the shell
		// is raised to the minimum; it then opens maximized anyway.
		shlNotesMailQuery.setMinimumSize(new Point(1000, 600));
		shlNotesMailQuery.setMaximized(true);
		shlNotesMailQuery.setText("Notes Mail Query");
		shlNotesMailQuery.setLayout(new GridLayout(1, false));
		
		
		try {
			
			// Notes setup is not done if any config value is blank.
			MConstants.appConfig = ConnManager.getAppConfigKeys();
			// The settings widgets built further down read appConfig, so it has to be loaded here
			// first. The loop stops at the first blank value; one empty entry among ten is enough
			// to mark setup as not done, and nothing in this method sets the flag back to true.
			Iterator<String> values = MConstants.appConfig.values().iterator();
			while(values.hasNext()){
				String vals = values.next();
				if(vals.trim().length() == 0){
					log.debug("Notes setup NOT done...");
					MConstants.IS_NOTES_SETUP_DONE = false;
					break;
				}
			}
			
			// Logged only while the flag still holds, which depends on its value before this block
			// as well as on the loop.
			if(MConstants.IS_NOTES_SETUP_DONE) log.debug("Notes setup done...");
			// When a Notes jar path is configured, that file is copied into the libs folder under
			// APP_PATH, keeping its file name; an exception from the lookup or the copy goes to
			// the catch below.
			if(!MConstants.appConfig.get(MConstants.NOTES_JAR_PATH).equals("")){
			FileUtils.copyFileToDirectory(new File(MConstants.appConfig.get(MConstants.NOTES_JAR_PATH)), new File(MConstants.APP_PATH + "libs"));
			
			// The check looks for a file named exactly Notes.jar in libs, whatever name the copied
			// file had; if it is absent, that is only logged and startup continues.
			if(new File(MConstants.APP_PATH + "libs" + MConstants.OS_SEP + "Notes.jar").exists()){
				log.debug("Notes JAR file copied/present successfully.");
			}
			else{
				log.debug("Notes JAR file not present in path :: " + MConstants.APP_PATH + "libs" + MConstants.OS_SEP + "Notes.jar" + " . Please copy manually or application will not function.");
			}}
		} catch (Exception ex) {
			// Only logged, so the rest of the window is still built after a configuration or copy
			// failure.
			log.error(ex);
		}
		
		
		// Menu bar with two cascades: File holds the setup wizard and exit, Help holds how-to,
		// update and about.
		Menu menu = new Menu(shlNotesMailQuery, SWT.BAR);
		shlNotesMailQuery.setMenuBar(menu);
		
		MenuItem mntmFile = new MenuItem(menu, SWT.CASCADE);
		mntmFile.setText("File");
		
		Menu menu_1 = new Menu(mntmFile);
		mntmFile.setMenu(menu_1);
		
		MenuItem mntmToolSetupWizard = new MenuItem(menu_1, SWT.NONE);
		mntmToolSetupWizard.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/settings.png"));
		mntmToolSetupWizard.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				log.debug("Opening Tool Set Up Wizard");
				QuerySetup wiz = new QuerySetup(shlNotesMailQuery, SWT.APPLICATION_MODAL);
				wiz.open();
				log.debug("Closed Tool Set Up Wizard");
				
			}
		});
		mntmToolSetupWizard.setText("Tool Setup Wizard");
		
		MenuItem mntmExit = new MenuItem(menu_1, SWT.NONE);
		mntmExit.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/exit.png"));
		mntmExit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				log.debug("Application Exit Called");
				// System.exit ends the JVM at once, without disposing the shell or returning
				// through the event loop in open.
				System.exit(0);
			}
		});
		mntmExit.setText("Exit");
		
		MenuItem mntmHelp = new MenuItem(menu, SWT.CASCADE);
		mntmHelp.setText("Help");
		
		Menu menu_3 = new Menu(mntmHelp);
		mntmHelp.setMenu(menu_3);
		
		MenuItem mntmHowTo = new MenuItem(menu_3, SWT.NONE);
		mntmHowTo.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/help.png"));
		mntmHowTo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// This item only writes a debug log entry; no window opens.
				log.debug("Help not available at present");
			}
		});
		mntmHowTo.setText("How To?");
	
		
		MenuItem mntmUpdateMailQuery = new MenuItem(menu_3, SWT.NONE);
		mntmUpdateMailQuery.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
					// The updater is opened over the main shell and given the install path and the
					// update folder, both taken from MConstants.
					UpdateApplicationHome updater = new UpdateApplicationHome(shlNotesMailQuery, MConstants.APP_PATH, MConstants.getUpdateFolder());
					updater.open();
			}
		});
		mntmUpdateMailQuery.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/connect_to.png"));
		mntmUpdateMailQuery.setText("Update Mail Query");
		
		
		MenuItem mntmAboutMailQuery = new MenuItem(menu_3, SWT.NONE);
		mntmAboutMailQuery.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/about_us.png"));
		mntmAboutMailQuery.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				log.debug("Invoked - Help -> About");
				// The version text comes from MConstants.APP_VER and is shown in an info dialog.
				MConstants.showDialog(shlNotesMailQuery, "Current Application Version :: "+ MConstants.APP_VER, MConstants.DG_INFO).open();
			}
		});
		mntmAboutMailQuery.setText("About Mail Query");

		// Three tabs follow, Search, Manage Archives and Application Settings, each with its own
		// composite set as the tab's control.
		CTabFolder tabFolder = new CTabFolder(shlNotesMailQuery, SWT.BORDER);
		tabFolder.setSimple(false);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));

		CTabItem tbtmSearch = new CTabItem(tabFolder, SWT.NONE);
		tbtmSearch.setText("Search");

		Composite searchHolder = new Composite(tabFolder, SWT.NONE);
		tbtmSearch.setControl(searchHolder);
		// Two-column grid: the search box and its button share the first row, while the options
		// group and the result table each span both columns.
		searchHolder.setLayout(new GridLayout(2, false));

		txtSearchBox = new Text(searchHolder, SWT.BORDER | SWT.SEARCH);
		txtSearchBox.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {
				// Pressing Return in the search box runs the same search as the Search button.
				if (event.detail == SWT.TRAVERSE_RETURN) {
					searchForMails();
				}
			}
		});
		txtSearchBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnSearch = new Button(searchHolder, SWT.NONE);
		btnSearch.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/find.png"));
		btnSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				searchForMails();
			}
		});
		btnSearch.setText("Search");

		Group grpSearchOptions = new Group(searchHolder, SWT.NONE);
		grpSearchOptions.setLayout(new FormLayout());
		GridData gd_grpSearchOptions = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_grpSearchOptions.heightHint = 70;
		grpSearchOptions.setLayoutData(gd_grpSearchOptions);
		grpSearchOptions.setText("Search Options");

		Label lblSearchOptionsWill = new Label(grpSearchOptions, SWT.NONE);
		FormData fd_lblSearchOptionsWill = new FormData();
		fd_lblSearchOptionsWill.right = new FormAttachment(0, 623);
		fd_lblSearchOptionsWill.top = new FormAttachment(0, 5);
		fd_lblSearchOptionsWill.left = new FormAttachment(0, 5);
		lblSearchOptionsWill.setLayoutData(fd_lblSearchOptionsWill);
		lblSearchOptionsWill.setText("Search options will appear here in the next version.. \nNow the default search is in subject and body fields");

		lblResult = new Label(grpSearchOptions, SWT.NONE);
		FormData fd_lblResult = new FormData();
		fd_lblResult.right = new FormAttachment(0, 216);
		fd_lblResult.bottom = new FormAttachment(100);
		fd_lblResult.left = new FormAttachment(0);
		lblResult.setLayoutData(fd_lblResult);
		lblResult.setText("Result");

		table = new Table(searchHolder, SWT.BORDER | SWT.FULL_SELECTION);
		// With no selection the index is -1, so the item is null and the error path runs; a row
		// without a MailSearchDTO also shows the error, and a null or blank URL does nothing.
		// Otherwise the trimmed URL is handed to the operating system's handler through
		// Program.launch.
		table.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent arg0) {
				int index = table.getSelectionIndex();
				TableItem item = index >= 0 ? table.getItem(index) : null;
				MailSearchDTO dto = null;
				
				if(item == null || item.getData("DTO") == null || !(item.getData("DTO") instanceof MailSearchDTO)){
					MConstants.showDialog(shlNotesMailQuery, "Invalid mail item", MConstants.DG_ERROR).open();
				}else{
					dto = (MailSearchDTO) item.getData("DTO");
					
					if(dto.getNotesURL() != null && dto.getNotesURL().trim().length() > 0){
						log.debug("Opening Notes Document --> " + dto.getNotesURL().trim());
						Program.launch(dto.getNotesURL().trim());
					}
				}
			}
		});
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table.heightHint = 207;
		table.setLayoutData(gd_table);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		// Keyboard tab order within the search tab: search box, button, results table, then
		// options group.
		searchHolder.setTabList(new Control[] { txtSearchBox, btnSearch, table, grpSearchOptions });

        CTabItem tbtmManageArchives = new CTabItem(tabFolder, SWT.NONE);
		tbtmManageArchives.setText("Manage Archives");
		
		Composite manageArchivesHolder = new Composite(tabFolder, SWT.NONE);
		tbtmManageArchives.setControl(manageArchivesHolder);
		manageArchivesHolder.setLayout(new GridLayout(1, false));
		
		Composite archiveBtnHolder = new Composite(manageArchivesHolder, SWT.BORDER);
		// RowLayout lines the archive buttons up horizontally in a bar fixed at 35 pixels high.
		archiveBtnHolder.setLayout(new RowLayout(SWT.HORIZONTAL));
		GridData gd_archiveBtnHolder = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_archiveBtnHolder.heightHint = 35;
		archiveBtnHolder.setLayoutData(gd_archiveBtnHolder);
		
		Button btnAddArchive = new Button(archiveBtnHolder, SWT.NONE);
		btnAddArchive.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/addnew.png"));
		btnAddArchive.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				log.debug("Opening Add Archive Window");
				// Both add buttons open the same ChooseArchive dialog, one with the mode string
				// "FILE" and one with "FOLDER". The table is rebuilt after the dialog so a newly
				// added archive shows up.
				ChooseArchive cha = new ChooseArchive(shlNotesMailQuery, SWT.APPLICATION_MODAL, "FILE");
				cha.open();
				log.debug("Closed Add Archive Window");
				loadExistingArchiveItems();
			}
		});
		btnAddArchive.setText("Add Archive");
		
		Button btnAddArchiveFolder = new Button(archiveBtnHolder, SWT.NONE);
		btnAddArchiveFolder.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/folder.png"));
		btnAddArchiveFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ChooseArchive cha = new ChooseArchive(shlNotesMailQuery, SWT.APPLICATION_MODAL, "FOLDER");
				cha.open();
				loadExistingArchiveItems();
			}
		});
		btnAddArchiveFolder.setText("Add Archive Folder");
		
		Button btnDeleteArchive = new Button(archiveBtnHolder, SWT.NONE);
		btnDeleteArchive.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/recyclebin_delete.png"));
		btnDeleteArchive.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Nothing is deleted unless rows are selected and the confirmation returns SWT.OK.
				// Each selected row is handled on its own, so a failure shows its own error and
				// the loop goes on, and the table is reloaded once after all rows. For example,
				// three selected rows where the second fails give one error dialog and two
				// deletions.
				if(archiveTable.getSelectionIndices().length > 0){
					int resp = MConstants.showDialog(shlNotesMailQuery, "Do you want to delete selected archive(s)? This will remove all data, cache. This will NOT delete the archive file.", MConstants.DG_ERROR).open();
					if(resp == SWT.OK){
						for(int selectedIndex : archiveTable.getSelectionIndices()){
							try{
								TableItem item = archiveTable.getItem(selectedIndex);
								
								if(item == null || item.getData("DTO") == null || !(item.getData("DTO") instanceof ArchiveDTO)){
									throw new Exception("Table item incorrect.");
								}else{
									ArchiveDTO dto = (ArchiveDTO) item.getData("DTO");
									// A false result from deleteArchive is turned into an
									// exception so that it reaches the same error dialog as a bad
									// row.
									if(!ArchiveManager.deleteArchive(dto)){
										throw new Exception("Could not delete archive item.");
									}
								}
							}catch(Exception ex){
								MConstants.showDialog(shlNotesMailQuery, "An error occurred while deleting the archive records. Error :: " + ex.getMessage(), MConstants.DG_ERROR).open();								
							}
						}
						loadExistingArchiveItems();
					}
				}else{
					MConstants.showDialog(shlNotesMailQuery, "Please select an archive item to delete.", MConstants.DG_ERROR).open();
				}
			}
		});
		btnDeleteArchive.setText("Delete Archive");
		
		Button btnReindex = new Button(archiveBtnHolder, SWT.NONE);
		btnReindex.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/load_more.png"));
		btnReindex.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passing false indexes only what ArchiveManager reports as needing it; the Force
				// Re-Index button passes true so the selected archives are indexed regardless.
				indexArchive(false);
			}
		});
		btnReindex.setText("Re-Index");
		
		Button btnForceReindex = new Button(archiveBtnHolder, SWT.NONE);
		btnForceReindex.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				indexArchive(true);
			}
		});
		btnForceReindex.setText("Force Re-Index");
		btnForceReindex.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/load_more.png"));
		
		Button btnMarkMailReplica = new Button(archiveBtnHolder, SWT.NONE);
		btnMarkMailReplica.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Toggles the local replica mark; markLocalMailReplica accepts exactly one
				// selected row.
				markLocalMailReplica();
			}
		});
		btnMarkMailReplica.setText("Toggle Local Replica");
		btnMarkMailReplica.setImage(SWTResourceManager.getImage(MailQueryHome.class, "/red_database.png"));
		
		Composite archiveHolder = new Composite(manageArchivesHolder, SWT.NONE);
		archiveHolder.setLayout(new FillLayout(SWT.HORIZONTAL));
		archiveHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// SWT.MULTI lets the delete and index handlers act on several rows at once.
		archiveTable = new Table(archiveHolder, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		archiveTable.setHeaderVisible(true);
		archiveTable.setLinesVisible(true);
		
		CTabItem tbtmApplicationSettings = new CTabItem(tabFolder, SWT.NONE);
		tbtmApplicationSettings.setText("Application Settings");
		
		Composite settingsHolder_1 = new Composite(tabFolder, SWT.NONE);
		tbtmApplicationSettings.setControl(settingsHolder_1);
		settingsHolder_1.setLayout(new GridLayout(1, false));
		
		Label lblThisPageContains = new Label(settingsHolder_1, SWT.NONE);
		lblThisPageContains.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblThisPageContains.setText("This page contains all the application specific settings. Some of the settings might require an application restart to take effect");
		
		Group grpPerformanceDebug = new Group(settingsHolder_1, SWT.NONE);
		grpPerformanceDebug.setLayout(new FillLayout(SWT.HORIZONTAL));
		GridData gd_grpPerformanceDebug = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_grpPerformanceDebug.heightHint = 121;
		grpPerformanceDebug.setLayoutData(gd_grpPerformanceDebug);
		grpPerformanceDebug.setText("Performance and Debug");
		
		Composite buttonHolder = new Composite(grpPerformanceDebug, SWT.NONE);
		buttonHolder.setLayout(new FormLayout());
		
		Label lblCurrentLogFolder = new Label(buttonHolder, SWT.NONE);
		FormData fd_lblCurrentLogFolder = new FormData();
		fd_lblCurrentLogFolder.right = new FormAttachment(0, 178);
		fd_lblCurrentLogFolder.bottom = new FormAttachment(100, -10);
		fd_lblCurrentLogFolder.left = new FormAttachment(0, 10);
		lblCurrentLogFolder.setLayoutData(fd_lblCurrentLogFolder);
		lblCurrentLogFolder.setText("Current Log Folder Size");
		
		
		 
		Label lblLogSizeVal = new Label(buttonHolder, SWT.NONE);
		FormData fd_lblLogSizeVal = new FormData();
		fd_lblLogSizeVal.right = new FormAttachment(lblCurrentLogFolder, 100, SWT.RIGHT);
		fd_lblLogSizeVal.bottom = new FormAttachment(100, -11);
		fd_lblLogSizeVal.left = new FormAttachment(lblCurrentLogFolder, 10);
		lblLogSizeVal.setLayoutData(fd_lblLogSizeVal);
		// The log size text is computed once, when the window is built, and is not refreshed while
		// the application runs.
		lblLogSizeVal.setText(ConnManager.getAllLogSize());
		
		Label lblCurrentLogFolder_1 = new Label(buttonHolder, SWT.NONE);
		lblCurrentLogFolder_1.setText("Current Log Folder");
		FormData fd_lblCurrentLogFolder_1 = new FormData();
		fd_lblCurrentLogFolder_1.left = new FormAttachment(0, 10);
		fd_lblCurrentLogFolder_1.bottom = new FormAttachment(lblCurrentLogFolder, -6);
		lblCurrentLogFolder_1.setLayoutData(fd_lblCurrentLogFolder_1);
		
		Label lblLogLocation = new Label(buttonHolder, SWT.NONE);
		fd_lblCurrentLogFolder_1.right = new FormAttachment(lblLogLocation, -73);
		// Shows the log folder stored in appConfig at build time; the change-location handler
		// below updates this label after saving a new folder.
		lblLogLocation.setText(MConstants.appConfig.get(MConstants.LOG_PATH));
		
		FormData fd_lblLogLocation = new FormData();
		fd_lblLogLocation.right = new FormAttachment(lblLogSizeVal, 543);
		fd_lblLogLocation.bottom = new FormAttachment(lblLogSizeVal, -6);
		fd_lblLogLocation.left = new FormAttachment(lblLogSizeVal, 0, SWT.LEFT);
		lblLogLocation.setLayoutData(fd_lblLogLocation);
		
		Button btnOpenLogWindow = new Button(buttonHolder, SWT.NONE);
		FormData fd_btnOpenLogWindow = new FormData();
		fd_btnOpenLogWindow.top = new FormAttachment(0, 10);
		fd_btnOpenLogWindow.left = new FormAttachment(0, 10);
		fd_btnOpenLogWindow.right = new FormAttachment(0, 154);
		fd_btnOpenLogWindow.bottom = new FormAttachment(100, -83);
		btnOpenLogWindow.setLayoutData(fd_btnOpenLogWindow);
		btnOpenLogWindow.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The log viewer is created with no parent shell and opened as its own window.
				LogViewerHome lv = new LogViewerHome();
				lv.open();
			}
		});
		btnOpenLogWindow.setText("Open Log Window");
		
		Button btnChangeLogLocation = new Button(buttonHolder, SWT.NONE);
		btnChangeLogLocation.setEnabled(false);
		FormData fd_btnChangeLogLocation = new FormData();
		fd_btnChangeLogLocation.top = new FormAttachment(0, 10);
		fd_btnChangeLogLocation.left = new FormAttachment(btnOpenLogWindow, 21);
		fd_btnChangeLogLocation.right = new FormAttachment(100, -617);
		btnChangeLogLocation.setLayoutData(fd_btnChangeLogLocation);
		btnChangeLogLocation.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The chosen folder is read from getFilterPath after the dialog closes, and a
				// blank path does nothing. The folder must be both readable and writable; it is
				// stored with a trailing OS separator, so "logs" becomes "logs/" where the
				// separator is a slash, and it takes effect only after a restart.
				try{
					DirectoryDialog dd = new DirectoryDialog(shlNotesMailQuery);
					dd.open();
					File folder = null;
					String dir = dd.getFilterPath();
					if(dir != null && dir.trim().length() > 0){
						folder = new File(dir);
						
						if(folder.canRead() && folder.canWrite()){
							ConnManager.updateAppConfigRecord(MConstants.LOG_PATH, dir + MConstants.OS_SEP); 
							lblLogLocation.setText(dir + MConstants.OS_SEP);
							MConstants.showDialog(shlNotesMailQuery, "Please restart the application for setting(s) to take effect.", MConstants.DG_INFO).open();
						}else{
							MConstants.showDialog(shlNotesMailQuery, "The location " + dir + " does not seem to have write privilages. Please choose another location.", MConstants.DG_ERROR).open();
						}
					}
				}catch(Exception ex){
					// Errors from the dialog or from saving are only logged; the user sees no
					// dialog.
					log.error(ex);
				}
			}
		});
		btnChangeLogLocation.setText("Change Log Location");
		
		Group grpApplicationSettings = new Group(settingsHolder_1, SWT.NONE);
		grpApplicationSettings.setLayout(new FillLayout(SWT.HORIZONTAL));
		GridData gd_grpApplicationSettings = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_grpApplicationSettings.heightHint = 149;
		grpApplicationSettings.setLayoutData(gd_grpApplicationSettings);
		grpApplicationSettings.setText("Application Settings");
		
		Composite settingsHolder_2 = new Composite(grpApplicationSettings, SWT.NONE);
		settingsHolder_2.setLayout(new FormLayout());
		
		Label lblTimeIntervalTo = new Label(settingsHolder_2, SWT.NONE);
		FormData fd_lblTimeIntervalTo = new FormData();
		fd_lblTimeIntervalTo.right = new FormAttachment(0, 256);
		fd_lblTimeIntervalTo.top = new FormAttachment(0, 10);
		fd_lblTimeIntervalTo.left = new FormAttachment(0, 10);
		lblTimeIntervalTo.setLayoutData(fd_lblTimeIntervalTo);
		lblTimeIntervalTo.setText("Time interval to monitor local mail replica");
		
		txtMonitorTime = new Text(settingsHolder_2, SWT.BORDER);
		FormData fd_txtMonitorTime = new FormData();
		fd_txtMonitorTime.left = new FormAttachment(lblTimeIntervalTo, 20);
		fd_txtMonitorTime.top = new FormAttachment(lblTimeIntervalTo, -4, SWT.TOP);
		txtMonitorTime.setLayoutData(fd_txtMonitorTime);
		// The interval is shown as stored in appConfig, and the label beside it gives the unit as
		// seconds.
		txtMonitorTime.setText(MConstants.appConfig.get(MConstants.MONITOR_INTERVAL));
		
		

		Label lblinSeconds = new Label(settingsHolder_2, SWT.NONE);
		fd_txtMonitorTime.right = new FormAttachment(100, -620);
		FormData fd_lblinSeconds = new FormData();
		fd_lblinSeconds.top = new FormAttachment(lblTimeIntervalTo, 0, SWT.TOP);
		fd_lblinSeconds.left = new FormAttachment(txtMonitorTime, 6);
		fd_lblinSeconds.right = new FormAttachment(100, -529);
		lblinSeconds.setLayoutData(fd_lblinSeconds);
		lblinSeconds.setText("(in seconds)");
		
		Label lblLogThreshholdLimit = new Label(settingsHolder_2, SWT.NONE);
		lblLogThreshholdLimit.setText("Log Threshhold Limit");
		FormData fd_lblLogThreshholdLimit = new FormData();
		fd_lblLogThreshholdLimit.top = new FormAttachment(lblTimeIntervalTo, 15);
		fd_lblLogThreshholdLimit.left = new FormAttachment(lblTimeIntervalTo, 0, SWT.LEFT);
		lblLogThreshholdLimit.setLayoutData(fd_lblLogThreshholdLimit);
		
		txtLogThold = new Text(settingsHolder_2, SWT.BORDER);
		FormData fd_txtLogThold = new FormData();
		fd_txtLogThold.top = new FormAttachment(lblLogThreshholdLimit, -1, SWT.TOP);
		fd_txtLogThold.right = new FormAttachment(txtMonitorTime, 0, SWT.RIGHT);
		fd_txtLogThold.left = new FormAttachment(0, 276);
		txtLogThold.setLayoutData(fd_txtLogThold);
		// The threshold is shown as stored in appConfig, and the label beside it gives the unit as
		// Mb.
		txtLogThold.setText(MConstants.appConfig.get(MConstants.LOG_SIZE_THOLD));
		
		Label lblinMb = new Label(settingsHolder_2, SWT.NONE);
		lblinMb.setText("(in Mb)");
		FormData fd_lblinMb = new FormData();
		fd_lblinMb.right = new FormAttachment(100, -566);
		fd_lblinMb.left = new FormAttachment(txtLogThold, 12);
		fd_lblinMb.top = new FormAttachment(lblLogThreshholdLimit, 3, SWT.TOP);
		lblinMb.setLayoutData(fd_lblinMb);
		
		Button btnSaveSettings = new Button(settingsHolder_1, SWT.NONE);
		btnSaveSettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				int intVal = 0;
				try{
					// A blank field throws MailQueryException, whose message is shown as it is. A
					// value that is not a whole number, such as "abc", makes parseInt throw
					// NumberFormatException, which the generic handler shows prefixed with
					// "Application Error :: ".
					if(txtMonitorTime.getText().trim().length() == 0) throw new MailQueryException("Monitor Time cannot be blank");
					if(txtLogThold.getText().trim().length() == 0) throw new MailQueryException("Log threshold cannot be blank");
					
					// Values must parse as whole numbers and are stored in normalised form, so "
					// 060 " is saved as "60". Both are parsed before either is saved, so a bad
					// threshold leaves the stored interval as it was.
					intVal = Integer.parseInt(txtMonitorTime.getText().trim());
					Integer.parseInt(txtLogThold.getText().trim());
					ConnManager.updateAppConfigRecord(MConstants.MONITOR_INTERVAL, String.valueOf(intVal)); 
					
					// The threshold is parsed a second time, now known to be valid, so that its
					// normalised form is what gets saved.
					intVal = Integer.parseInt(txtLogThold.getText().trim());
					ConnManager.updateAppConfigRecord(MConstants.LOG_SIZE_THOLD, String.valueOf(intVal));
					
					// Saved values are not applied to the running session; the dialog only asks
					// for a restart.
					MConstants.showDialog(shlNotesMailQuery, "Please restart the applcations for the settings to take effect.", MConstants.DG_INFO).open();
				}catch(MailQueryException ex){
					log.error(ex);
					MConstants.showDialog(shlNotesMailQuery, ex.getMessage(), MConstants.DG_ERROR).open();
				}catch(Exception ex){
					log.error(ex);
					MConstants.showDialog(shlNotesMailQuery, "Application Error :: " + ex.getMessage(), MConstants.DG_ERROR).open();
				}
			}
		});
		btnSaveSettings.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, true, 1, 1));
		btnSaveSettings.setText("Save Settings");

		// Columns must exist before rows are added, because loadMailItems and
		// loadExistingArchiveItems each write cell indices 0 to 4, matching the five columns
		// created by these two methods.
		createSearchTableStructure();
		createArchiveTableStructure();
		loadExistingArchiveItems();
		
		

		// The prompt appears during startup, before the main shell is opened; getNotesPassword
		// keeps asking until a non-blank password is held or the user gives up.
		if (MConstants.NOTES_PWD.trim().length() == 0) {
			NotesPwdCapture pwd = new NotesPwdCapture(shlNotesMailQuery, SWT.APPLICATION_MODAL);
			getNotesPassword(pwd);
		}
		
		//Check if replica db is marked in application
		if(MConstants.REPLICA_DTO != null){
			log.debug("Replica db found. Registering listener now...");
			// The monitor thread gets the replica DTO and the main shell. As a daemon it does not
			// keep the JVM alive after the window closes. It is started only here, so a replica
			// marked later through markLocalMailReplica gets no thread until the next start.
			Thread listener = new Thread(new ReplicaMonitorThread(MConstants.REPLICA_DTO, shlNotesMailQuery));
			listener.setDaemon(true);
			listener.start();
			log.debug("Listener registered successfully.");
		}else{
			log.debug("No replica db marked. So skipping listener registration.");
		}
	}
	
	
	
	// Will just loop through the password dialog till a password is
	// provided or system exit.
	private void getNotesPassword(NotesPwdCapture nWindow) {
		// After each blank answer an error dialog appears. OK reopens the same dialog instance
		// through a recursive call, and any other answer exits the JVM, so every retry adds a
		// stack frame.
		nWindow.open();

		if (MConstants.NOTES_PWD.trim().length() == 0) {
			int resp = MConstants.showDialog(shlNotesMailQuery, "Operation cannot continue without notes password.", MConstants.DG_ERROR).open();

			if (resp == SWT.OK) {
				getNotesPassword(nWindow);
			} else {
				System.exit(0);
			}
		}
	}
	
	
	
	
	
	/**
	 * Will mark selected archive as local mail replica db.
	 * Will also update the replica in MConstants.
	 */
	protected void markLocalMailReplica(){
		try{
			// Exactly one row must be selected; zero or several rows throw an exception whose
			// message is shown in the catch below.
			if(archiveTable.getSelectionIndices().length != 1){
				throw new Exception("Only one database can be a local mail replica.");
			}else{
				int selectedIndex = archiveTable.getSelectionIndex();
				TableItem item = archiveTable.getItem(selectedIndex);
				
				if(item == null || item.getData("DTO") == null || !(item.getData("DTO") instanceof ArchiveDTO)){
					throw new Exception("Table item incorrect.");
				}else{
					ArchiveDTO dto = (ArchiveDTO) item.getData("DTO");
					// The mark is stored through ConnManager, the table is reloaded so the replica
					// column shows it, and only then is REPLICA_DTO updated; if the ConnManager
					// call throws, REPLICA_DTO keeps its previous value.
					ConnManager.markLocalMailReplica(dto);
					loadExistingArchiveItems();
					MConstants.REPLICA_DTO = dto;
				}
			}
		}catch(Exception ex){
			MConstants.showDialog(shlNotesMailQuery, ex.getMessage(), MConstants.DG_ERROR).open();
		}
	}
	
	
	
	/**
	 * Indexes the selected archives, or all archives that need it when none is selected.
	 * @param forceReindex index the selected archives even when not required
	 */
	
	protected void indexArchive(boolean forceReindex) {
		// The whole method is refused with an alert unless the Notes setup flag is set.
		if (MConstants.IS_NOTES_SETUP_DONE) {
			
			// The password is asked for once; unlike at startup, a blank password after the dialog
			// cancels only this call and the application keeps running.
			if (MConstants.NOTES_PWD.trim().length() == 0) {
				NotesPwdCapture pwd = new NotesPwdCapture(shlNotesMailQuery, SWT.APPLICATION_MODAL);
				
				pwd.open();

				if (MConstants.NOTES_PWD.trim().length() == 0) {
					MConstants.showDialog(shlNotesMailQuery, "Operation cannot continue without notes password.", MConstants.DG_ERROR).open();
					return;
				}
			}
			// STOP_INDEXING is a flag shared through MConstants; it is set back to false at the
			// start of every indexing request, before either branch handles any archive.
			MConstants.STOP_INDEXING = false;
			if (archiveTable.getSelectionIndices().length > 0) {
				// One confirmation covers all selected rows; any answer other than SWT.OK indexes
				// nothing.
				if (MConstants.showDialog(shlNotesMailQuery, "Do you want to re-index this file?. All existing indexing information will be erased and re-created.", MConstants.DG_ERROR).open() == SWT.OK) {
					// getSelectionIndices is evaluated once, before the loop starts. Rebuilding
					// the table inside the loop therefore does not change which positions are
					// visited, and each position's item is fetched from the rebuilt table.
					for (int selectedIndex : archiveTable.getSelectionIndices()) {

						try {
							TableItem item = archiveTable.getItem(selectedIndex);

							if (item == null || item.getData("DTO") == null || !(item.getData("DTO") instanceof ArchiveDTO)) {
								throw new Exception("Table item incorrect.");
							} else {
								ArchiveDTO dto = (ArchiveDTO) item.getData("DTO");
								// A forced archive is marked for re-index, so that indexArchive,
								// here and in the progress dialog, returns true for it.
								if (forceReindex) dto.setArchiveDoReIndex("Re-Index Before Search");
								// Without forcing, the progress dialog opens only when
								// indexArchive returns true; with forcing it always opens for each
								// selected archive.
								if (ArchiveManager.indexArchive(dto) || forceReindex) {
									IndexProgress index = new IndexProgress(shlNotesMailQuery, SWT.APPLICATION_MODAL, dto);
									index.open();
								}

								// The table is reloaded after each archive, so the out-of-sync
								// alert can appear once per archive handled.
								loadExistingArchiveItems();
							}
						} catch (Exception ex) {
							// A failure is logged and shown for that archive only, and the loop
							// moves on to the next selection.
							log.error(ex);
							MConstants.showDialog(shlNotesMailQuery, "Application Error :: " + ex.getMessage(), MConstants.DG_ERROR).open();
						}
					}
				}
			} else {
				if (MConstants.showDialog(shlNotesMailQuery, "You have not selected any archive. This will try to re-index all new archives. Do you want to continue??", MConstants.DG_QUESTION).open() == SWT.OK) {
					// With no selection every row is checked, and getItemCount is read on each
					// pass from the rebuilt table. Only archives for which indexArchive returns
					// true get a progress dialog; forceReindex has no effect in this branch.
					for (int i = 0; i < archiveTable.getItemCount(); i++) {

						try {
							TableItem item = archiveTable.getItem(i);

							if (item == null || item.getData("DTO") == null || !(item.getData("DTO") instanceof ArchiveDTO)) {
								throw new Exception("Table item incorrect.");
							} else {
								ArchiveDTO dto = (ArchiveDTO) item.getData("DTO");
								if (ArchiveManager.indexArchive(dto)) {
									IndexProgress index = new IndexProgress(shlNotesMailQuery, SWT.APPLICATION_MODAL, dto);
									index.open();
								}

								loadExistingArchiveItems();
							}
						} catch (Exception ex) {
							log.error(ex);
							MConstants.showDialog(shlNotesMailQuery, "Application Error :: " + ex.getMessage(), MConstants.DG_ERROR).open();
						}
					}
				}
			}
		} else {
			MConstants.showDialog(shlNotesMailQuery, "It seems you have not yet done the notes configuration.. Please go to File -> Tool Setup Wizard to complete this activity first.", MConstants.DG_ALERT).open();
		}
	}

	/**
	 * This method is being Called on clicking of Search Button  and search box
	 Only search string should be more than or equal 3
	 *
	 */

	protected void searchForMails() {
		if (MConstants.IS_NOTES_SETUP_DONE) {
			List<MailSearchDTO> mails = new ArrayList<MailSearchDTO>();
			try {

				// The archive table is reloaded first, so the out-of-sync alert reflects current
				// file sizes before any results are shown.
				loadExistingArchiveItems();

				// The trimmed text must be at least three characters: "abc" is searched, while "
				// ab " is rejected with the message below.
				if (txtSearchBox.getText().trim().length() >= 3) {
					// The results replace the table and the label shows their count. If the search
					// throws, the exception is shown with the "Application Error :: " prefix, and
					// the table and label keep their previous content.
					mails = SearchManager.getSearchResults(txtSearchBox.getText().trim());
					loadMailItems(mails);
					getLblResult().setText("Found " + mails.size() + " mails...");
				} else {
					MConstants.showDialog(shlNotesMailQuery, "Please enter more than 3 characters for searching...", MConstants.DG_ERROR).open();
				}

			} catch (Exception ex) {

				MConstants.showDialog(shlNotesMailQuery, "Application Error :: " + ex.getMessage(), MConstants.DG_ERROR).open();
			}
		} else {
			MConstants.showDialog(shlNotesMailQuery, "It seems you have not yet done the notes configuration.. Please go to File -> Tool Setup Wizard to complete this activity first.", MConstants.DG_ALERT).open();
		}
	}

	
	/**
	 * loads all Search result with the search string
	 * @param mails
	 */
	private void loadMailItems(List<MailSearchDTO> mails) {
		try {
			// Previous results are cleared first. Only subject and abstract are filled in; columns
			// 2 to 4 are set blank. An exception is logged, and rows added before it stay in the
			// table.
			table.removeAll();

			for (MailSearchDTO dto : mails) {
				TableItem item = new TableItem(table, SWT.NONE);
				item.setText(0, dto.getMailSubject());
				item.setText(1, dto.getMailAbstract());
				item.setText(2, "");
				item.setText(3, "");
				item.setText(4, "");
				item.setData("DTO", dto);
			}
		} catch (Exception ex) {
			log.error(ex);
		}
	}

	/**
	 * Loads all archive items into the archive table and warns if any archive
	 * needs to be re-indexed.
	 */
	private void loadExistingArchiveItems() {
		try {

			// The table is cleared and rebuilt from ConnManager.getAllArchiveDTOs on every call,
			// in the order that list gives.
			archiveTable.removeAll();
			String archiveSize = "";
			// One flag covers all rows, so any number of out-of-sync archives produce a single
			// alert after the loop.
			boolean isSizeDifferencePresent = false;
			File dbFile = null;

			List<ArchiveDTO> files = ConnManager.getAllArchiveDTOs();

			for (ArchiveDTO dto : files) {
				TableItem item = new TableItem(archiveTable, SWT.NONE);
				item.setText(0, dto.getArchiveFile());
				item.setText(1, dto.getArchivePath());

				archiveSize = "";
				if (dto.getArchiveLastSize() != null && dto.getArchiveLastSize().trim().length() > 0) {
					try {
						// Stored sizes are bytes. Under 1000 MiB the value is shown in Mb,
						// otherwise in Gb: 524288000 gives "500.0 Mb", and 2147483648 gives 2048
						// MiB, which is not under 1000, so it shows "2.0 Gb".
						if ((Float.parseFloat(dto.getArchiveLastSize()) / (1048576f)) < 1000) {
							archiveSize = String.valueOf(Float.parseFloat(dto.getArchiveLastSize()) / (1048576f)) + " Mb";
						} else {
							archiveSize = String.valueOf(Float.parseFloat(dto.getArchiveLastSize()) / (1073741824f)) + " Gb";
						}
					} catch (Exception ex) {
						// A stored size that does not parse as a number is shown as it is,
						// followed by " Kb".
						archiveSize = dto.getArchiveLastSize() + " Kb";
					}
				}

				item.setText(2, archiveSize);
				// The current archive file is located as the stored path, the OS separator, then
				// the stored file name.
				dbFile = new File(dto.getArchivePath() + MConstants.OS_SEP + dto.getArchiveFile());
				// An archive already marked for re-index counts as out of sync even when its size
				// matches.
				if (dto.getArchiveDoReIndex().equals("Re-Index Before Search")) {
					isSizeDifferencePresent = true;
				}

				// The current length is compared as a decimal string with the stored size: a
				// stored "1024" matches a 1024-byte file, but "1024.0" would not. File.length
				// gives 0 for a file that does not exist, so such an archive with a nonzero stored
				// size is marked.
				if (!String.valueOf(dbFile.length()).equals(dto.getArchiveLastSize())) {
					item.setText(3, "Re-Index Before Search");
					isSizeDifferencePresent = true;
				} else {
					item.setText(3, dto.getArchiveDoReIndex());
				}

				// Any nonzero isLocalArchive value shows the replica mark in the last column.
				if (dto.getIsLocalArchive() == 0) {
					item.setText(4, "");
				} else {
					item.setText(4, "Local Mail Replica");
				}

				// The DTO is stored on the row so that the delete, index and replica handlers can
				// read it back.
				item.setData("DTO", dto);
			}

			if (isSizeDifferencePresent) {
				MConstants.showDialog(shlNotesMailQuery, "One or more of the databases are out of sync. The search results might not be accurate. Please visit the \"Manage Archives\" to re-index files.", MConstants.DG_ALERT).open();
			}
		} catch (Exception ex) {
			// An exception is logged; rows added before it stay in the table and no alert is
			// shown.
			log.error(ex);
		}
	}

	
	
	/**
	 * Create structure for Archive Table
	 */
	private void createArchiveTableStructure() {
		// Column order must match the cell indices written in loadExistingArchiveItems: name,
		// path, size, index status, replica mark.
		TableColumn column1 = new TableColumn(archiveTable, SWT.NONE);
		column1.setText("Archive Name");
		column1.setWidth(300);

		TableColumn column2 = new TableColumn(archiveTable, SWT.NONE);
		column2.setText("Path");
		column2.setWidth(312);

		TableColumn column3 = new TableColumn(archiveTable, SWT.NONE);
		column3.setText("Size");
		column3.setWidth(100);
		
		TableColumn column4 = new TableColumn(archiveTable, SWT.NONE);
		column4.setText("Index Status");
		column4.setWidth(300);
		
		TableColumn column5 = new TableColumn(archiveTable, SWT.NONE);
		column5.setText("Is Local Mail Replica?");
		column5.setWidth(300);
	}

	
	
	/**
	 * Create structure for Search Table
	 */
	private void createSearchTableStructure() {
		// Column order must match loadMailItems, which fills only subject and abstract and leaves
		// size, date and archive name blank.
		TableColumn column1 = new TableColumn(table, SWT.NONE);
		column1.setText("Mail Subject");
		column1.setWidth(347);

		TableColumn column2 = new TableColumn(table, SWT.NONE);
		column2.setText("Mail Abstract");
		column2.setWidth(312);

		TableColumn column3 = new TableColumn(table, SWT.NONE);
		column3.setText("Mail Size");
		column3.setWidth(100);

		TableColumn column4 = new TableColumn(table, SWT.NONE);
		column4.setText("Mail Date");
		column4.setWidth(100);

		TableColumn column5 = new TableColumn(table, SWT.NONE);
		column5.setText("Archive Name");
		column5.setWidth(150);
	}

	/**
	 * Gives searchForMails access to the result label on the search tab.
	 */
	public Label getLblResult() {
		return lblResult;
	}
	
	
}
