/*
 * Holds application-wide constants and a few shared mutable statics. These cover folder names and
 * path builders rooted at the working directory, OS properties and configuration key names. They
 * also hold the SQL text for the archives, appconfig and mails tables in SQLite, and a factory for
 * SWT message boxes. The path helpers join APP_PATH, folder names and OS_SEP.
 */
package com.belmevio.mqi.utils;

import com.belmevio.msqi.dto.ArchiveDTO;

import java.io.File;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class MConstants {

	//APPLICATION INFO --------- BEGIN ----------
	/**
	 * Application base path; databases, config, updates and logs are located relative to it.
	 */
	private static final File pathFile = new File("MTestFile.txt");
	/**
	 * getAbsolutePath resolves the relative name against the working directory, and removing the
	 * name leaves that directory with a trailing separator. For example, /opt/app gives
	 * /opt/app/MTestFile.txt and so /opt/app/. No file is created or needed.
	 */
	public static final String APP_PATH = MConstants.pathFile.getAbsolutePath().replace("MTestFile.txt", "");
	
	public static final String APP_VER = "1.01";
	
	/**
	 * DB Folder relative path holds cache databases
	 */
	public static final String DB_FOLDER = "db";
	public static final String CONFIG_FOLDER = "config";
	public static final String DEFAULT_LOG_FOLDER = "logs";
	public static final String LIB_FOLDER = "lib";
	public static final String UPD_FOLDER = "updates";
	public static final String CFG_DB_NAME = "query.config";
	public static final String DB_PREFIX = "ARCHIVE_";
	//APPLICATION INFO --------- END ----------
	
	
	//GENERIC INFO --------- BEGIN ----------
	public static final String OS_SEP = System.getProperty("file.separator");
	/**
	 * Lower-cased so it can be compared with the lowercase OS_MAC and OS_WIN values below.
	 */
	public static final String OS_NAME = System.getProperty("os.name").toLowerCase();
	public static final String OS_ARCH = System.getProperty("os.arch").toLowerCase();
	public static final String OS_MAC = "mac os x";
	public static final String OS_WIN = "windows";
	
	public static final String OS_ARCH_86 = "x86";
	public static final String OS_ARCH_64 = "x64";
	
	/**
	 * Public mutable statics: the initializers are only starting values that any class may
	 * overwrite.
	 */
	public static boolean IS_NOTES_SETUP_DONE = true;
	public static boolean STOP_INDEXING = false;
	
	public static String TMP_VAR = "";
	
	
	
	/**
	 * Dialog codes for showDialog. Only DG_ERROR and DG_QUESTION get their own styling; DG_ALERT,
	 * DG_INFO or any other number get the information box.
	 */
	public static final int DG_ERROR = 0;
	public static final int DG_ALERT = 1;
	public static final int DG_INFO = 2;
	public static final int DG_QUESTION = 3;
	//GENERIC INFO --------- END ----------
	
	//CONFIGURATION INFO --------- BEGIN ----------
	//variables used configuration
	public static final String NOTES_DIR = "NOTES_DIR";
	public static final String NOTES_JAR_PATH = "NOTES_JAR_PATH";
	
	public static final String APP_RUN_ARCH = "APP_RUN_ARCH";
	public static final String DYLD_LIBRARY_PATH = "DYLD_LIBRARY_PATH";
	public static final String LD_LIBRARY_PATH = "LD_LIBRARY_PATH";
	public static final String LOG_PATH = "LOG_PATH";
	public static final String MONITOR_INTERVAL = "MONITOR_INTERVAL";
	public static final String LOG_SIZE_THOLD = "LOG_SIZE_THOLD";
	public static final String PATH = "PATH";
	/**
	 * Shared, mutable configuration map, created empty when the class loads.
	 */
	public static HashMap<String, String> appConfig = new HashMap<String, String>(); 
	//CONFIGURATION INFO --------- END ----------
	
	//For Replica Monitor
	public static ArchiveDTO REPLICA_DTO = null;
	public static boolean IS_BG_REPLICA_RUNNING = false; 
	
	//Notes database Access password 
	public static String NOTES_PWD = "";
	public static final String NOTES_MEMO = "[Memo]";
	public static final String NOTES_REPLY = "[Reply]";
	//Table definitions
	public static final String TBL_MASTER = "sqlite_master";
	/**
	 * sqlite_master is SQLite's built-in schema table, so it can be queried to see which of the
	 * tables below already exist.
	 */
	public static final String TBL_ARCHIVES = "archives";
	public static final String TBL_APPCONFIG = "appconfig";
	
	/**
	 * is_local_archive defaults to 0, so rows added with SQL_INSERT_ARCHIVES, which omits that
	 * column, start as non-local.
	 */
	public static final String SQL_CR_CFG_ARCHIVES = "CREATE  TABLE main.archives (ar_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , ar_file VARCHAR(255) NOT NULL , ar_path VARCHAR(500) NOT NULL , ar_do_reindex VARCHAR(50) NOT NULL , ar_last_size VARCHAR(100), ar_qry_file VARCHAR(500), is_local_archive INTEGER NOT NULL  DEFAULT 0)"; 
	/**
	 * config_key is the primary key, so inserting an existing key fails and the value must be
	 * changed with SQL_UPDATE_APPCONFIG.
	 */
	public static final String SQL_CR_APPCONFIG = "CREATE  TABLE main.appconfig (config_key VARCHAR(500) PRIMARY KEY  NOT NULL , config_value VARCHAR(500))";
	public static final String SQL_INSERT_ARCHIVES = "INSERT INTO main.archives (ar_file, ar_path, ar_do_reindex, ar_last_size, ar_qry_file) values(?,?,?,?,?)";
	public static final String SQL_SELECT_ONE_ARCHIVE = "select * from main.archives where ar_id = ?";
	public static final String SQL_SELECT_ARCHIVES = "select * from main.archives";
	public static final String SQL_DELETE_ARCHIVE = "delete from main.archives where ar_id = ?";
	/**
	 * Bind order: ar_do_reindex, ar_last_size, then ar_id.
	 */
	public static final String SQL_UPDATE_ARCHIVE = "update main.archives set ar_do_reindex = ?, ar_last_size = ? where ar_id = ?";
	public static final String SQL_UPDATE_LOCAL_ARCHIVE = "update main.archives set is_local_archive = ? where ar_id = ?";
	/**
	 * Clears the flag on every row; running it before SQL_UPDATE_LOCAL_ARCHIVE leaves at most one
	 * row marked.
	 */
	public static final String SQL_UPDATE_RESET_LOCAL_ARCHIVE = "update main.archives set is_local_archive = 0";
	
	//Config table SQLs
	public static final String SQL_INSERT_APPCONFIG = "INSERT INTO main.appconfig (config_key, config_value) values(?,?)";
	/**
	 * Binds the value first and the key second, the reverse of the insert.
	 */
	public static final String SQL_UPDATE_APPCONFIG = "Update main.appconfig set config_value = ? where config_key = ?";
	public static final String SQL_SELECT_APPCONFIG = "Select * from main.appconfig";
	
	//Mails table
	public static final String TBL_MAILS = "mails";
	/**
	 * SQL_INSERT_MAILS omits mail_from, mail_to and mail_copyto, so inserted rows leave them NULL.
	 */
	public static final String SQL_CR_MAILS = "CREATE  TABLE main.mails (mail_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , mail_uuid VARCHAR(500) NOT NULL , mail_from VARCHAR(500), mail_to VARCHAR(500), mail_copyto VARCHAR(500),  mail_subject VARCHAR(1000), mail_abstract VARCHAR(1000), mail_body TEXT, archive_id INTEGER, archive_name VARCHAR(255), notes_url VARCHAR(1000))";
	public static final String SQL_DELETE_MAILS = "delete from main.mails";
	public static final String SQL_INSERT_MAILS = "insert into main.mails (mail_uuid, mail_subject, mail_abstract, mail_body, archive_id, archive_name, notes_url) values(?,?,?,?,?,?,?)";
	/**
	 * Each column is lower-cased, so all three placeholders need a lowercase LIKE pattern such as
	 * %report% to match regardless of case.
	 */
	public static final String SQL_SEARCH_MAILS = "select * from main.mails  where lower(mail_subject) like ? or lower(mail_abstract) like ? or lower(mail_body) like ?";
	
	//Configuration related information
	public static String getDBPath() {
		// Has no trailing separator, unlike getLibFolder and getUpdateFolder; for example
		// /opt/app/db.
		return APP_PATH + DB_FOLDER;
	}
	
	public static String getLibFolder() {
		return APP_PATH + LIB_FOLDER + OS_SEP; 
	}
	
	public static String getUpdateFolder() {
		return APP_PATH + UPD_FOLDER + OS_SEP; 
	}
	
	public static String getFullDBPath(String archiveName) {
		// Every ".nsf" is removed. For example, Mail2012.nsf gives
		// /opt/app/db/ARCHIVE_Mail2012.cache when APP_PATH is /opt/app/. A null name throws
		// NullPointerException.
		archiveName = archiveName.replace(".nsf", "");
		return APP_PATH + DB_FOLDER + OS_SEP + DB_PREFIX + archiveName + ".cache";
	}
	
	public static String getCacheDBFullFileName(String archiveName) {
		// The name is used as given, with no .nsf removal and no .cache suffix.
		return APP_PATH + DB_FOLDER + OS_SEP + DB_PREFIX + archiveName;
	}
	
	public static String getConfigDB() {
		return APP_PATH + CONFIG_FOLDER + OS_SEP + CFG_DB_NAME;
	}
	
	
	/**
	 * Every type gets OK and Cancel buttons, with the title and icon picked by dialogType.
	 */
	public static MessageBox showDialog(final Shell parent, String message, int dialogType) {
		MessageBox msg = null;
		if(dialogType == MConstants.DG_ERROR) {
			msg = new MessageBox(parent, SWT.ICON_ERROR | SWT.OK | SWT.CANCEL);
			msg.setText("Application Error");
		} else if(dialogType == MConstants.DG_QUESTION) {
			msg = new MessageBox(parent, SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
			msg.setText("Please answer to continue...");
		} else {
			msg = new MessageBox(parent, SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL);
			msg.setText("Application Information");
		}
		
		msg.setMessage(message);
		
		//the caller is responsible for opening the dialog
		return msg;
	}
}
