/*
 * Keeps the application's own SQLite database, located by MConstants.getConfigDB(), which holds
 * one row per registered archive plus key/value configuration rows. Every data method gets a new
 * connection from getLocalSqliteConnection, which first builds the database and its tables when
 * the file is missing. Each method then runs its statements and closes the connection in a finally
 * block through closeSqliteConnection. getAllArchiveDTOs also stores the archive flagged as local
 * in the shared MConstants.REPLICA_DTO field. Further helpers measure and empty the log folder and
 * use reflection to change this JVM's view of environment variables and its native library search
 * path.
 */
package com.belmevio.mqi.core;

import com.belmevio.mqi.exceptions.MailQueryException;
import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class ConnManager {

	protected static final Logger log = Logger.getLogger(ConnManager.class); 
	
	static {
		try {
	        Class.forName("org.sqlite.JDBC");
	    }
	    catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    }
	}
	
	public static boolean markLocalMailReplica(ArchiveDTO dto) throws Exception {
		boolean isMarked = false;
		Connection con = getLocalSqliteConnection();
		PreparedStatement stmt = null;
		try {
			// The reset statement runs first with no parameters, then the flag value 1 is bound
			// with the archive id; getAllArchiveDTOs treats a 1 in the seventh column as the local
			// replica.
			stmt = con.prepareStatement(MConstants.SQL_UPDATE_RESET_LOCAL_ARCHIVE);
			stmt.executeUpdate();
			stmt = con.prepareStatement(MConstants.SQL_UPDATE_LOCAL_ARCHIVE);
			stmt.setInt(1, 1);
			stmt.setString(2, dto.getArchiveID());
			stmt.executeUpdate();		
			isMarked = true;
		}finally {
			closeSqliteConnection(con);
		}
		
		return isMarked;
	}
	
    public static boolean deleteArchiveRecord(ArchiveDTO dto) throws Exception {
    	boolean isDeleted = false;
		Connection con = getLocalSqliteConnection();
		PreparedStatement stmt = null;
		try {
			// The archive id is the only parameter bound; the cache file itself is handled by
			// ArchiveManager.deleteArchive, which calls this after removing it.
			stmt = con.prepareStatement(MConstants.SQL_DELETE_ARCHIVE);
			stmt.setString(1, dto.getArchiveID());
			stmt.executeUpdate();
			isDeleted = true;
		}finally {
			closeSqliteConnection(con);
		}
		
		return isDeleted;
	}

	public static boolean isArchivePresent(ArchiveDTO dto) throws Exception {
    	boolean isPresent = false;
    	List<ArchiveDTO> archives = null;
    	
    	// Reading every archive row also refreshes MConstants.REPLICA_DTO as a side effect; the
    	// loop stops at the first match, and an empty list gives false.
    	archives = getAllArchiveDTOs();
    	for (ArchiveDTO item : archives) {
    		// A match on either the file name or the whole location (folder and file name) counts,
    		// both ignoring case.
    		if (item.getArchiveFile().toLowerCase().equals(dto.getArchiveFile().toLowerCase()) ||
    				(item.getArchivePath() + item.getArchiveFile()).equalsIgnoreCase(dto.getArchivePath() + dto.getArchiveFile())) {
    			isPresent = true;
    			break;
    		}
    	}
		
		return isPresent;
	}
	
	public static List<ArchiveDTO> getAllArchiveDTOs() throws Exception {
    	ArchiveDTO dto = null;
    	List<ArchiveDTO> dtos = new ArrayList<ArchiveDTO>();
    	Connection con = getLocalSqliteConnection();
		PreparedStatement stmt = null;
		ResultSet rst = null;
		try {
			stmt = con.prepareStatement(MConstants.SQL_SELECT_ARCHIVES);
			rst = stmt.executeQuery();

			while (rst.next()) {
				dto = new ArchiveDTO();
				// Columns are read by position: id, file, folder, re-index setting, last size,
				// cache path, then the local flag.
				dto.setArchiveID(rst.getString(1));
				dto.setArchiveFile(rst.getString(2));
				dto.setArchivePath(rst.getString(3));
				dto.setArchiveDoReIndex(rst.getString(4));
				dto.setArchiveLastSize(rst.getString(5));
				dto.setArchiveSQLite(rst.getString(6));
				dto.setIsLocalArchive(rst.getInt(7));
				// Each row whose flag is 1 overwrites the shared REPLICA_DTO, so with several
				// flagged rows the last one read wins, and with none flagged the field keeps
				// whatever it held before.
				if (rst.getInt(7) == 1) {
					MConstants.REPLICA_DTO = dto;
				}
				dtos.add(dto);
			}
		}finally {
			closeSqliteConnection(con);
		}
		
		return dtos;
	}

	/**
	 * FileUtils.sizeOfDirectory adds up files in subfolders as well, and the Kb figure keeps its
	 * fraction.
	 */
	public static String getAllLogSize() {
		String size = "0 Mb";
		File logFile = null;
		try {
			logFile = new File(MConstants.appConfig.get(MConstants.LOG_PATH));
			// The files in the folder are summed and divided by 1024 as a float, e.g. 2048 bytes
			// give "2.0 Kb". "0 Mb" is returned only when an exception occurs, such as an unset
			// LOG_PATH.
			size = String.valueOf((FileUtils.sizeOfDirectory(logFile)/1024f)) + " Kb";
		}catch(Exception ex) {
			size = "0 Mb";
			log.error(ex);
		}
		
		return size;
	}
	
	public static void deleteAllLogFiles() {
		try {
			// cleanDirectory removes everything inside the log folder but keeps the folder itself;
			// any failure, including an unset LOG_PATH, is logged and swallowed.
			FileUtils.cleanDirectory(new File(MConstants.appConfig.get(MConstants.LOG_PATH)));
		}catch(Exception ex) {
			log.error(ex);
		}
	}
	
	public static HashMap<String, String> getAppConfigKeys() throws Exception {
		HashMap<String, String> appConfig = new HashMap<String, String>();
    	Connection con = getLocalSqliteConnection();
		PreparedStatement stmt = null;
		ResultSet rst = null;		
		// Every known key is pre-filled with an empty string, so the returned map holds all nine
		// keys even when the table lacks some rows; rows with any other key are ignored.
		appConfig.put(MConstants.NOTES_DIR, "");
		appConfig.put(MConstants.NOTES_JAR_PATH, "");
		appConfig.put(MConstants.APP_RUN_ARCH, "");
		appConfig.put(MConstants.DYLD_LIBRARY_PATH, "");
		appConfig.put(MConstants.LD_LIBRARY_PATH, "");
		appConfig.put(MConstants.PATH, "");
		appConfig.put(MConstants.LOG_PATH, "");
		appConfig.put(MConstants.MONITOR_INTERVAL, "");
		appConfig.put(MConstants.LOG_SIZE_THOLD, "");
		
		try {
			stmt = con.prepareStatement(MConstants.SQL_SELECT_APPCONFIG);
			rst = stmt.executeQuery();

			while(rst.next()) {
				if (rst.getString(1).equals(MConstants.NOTES_DIR)) { 
					appConfig.put(MConstants.NOTES_DIR, rst.getString(2));
				}else if (rst.getString(1).equals(MConstants.NOTES_JAR_PATH)) {
					appConfig.put(MConstants.NOTES_JAR_PATH, rst.getString(2));
				}else if (rst.getString(1).equals(MConstants.APP_RUN_ARCH)) {
					appConfig.put(MConstants.APP_RUN_ARCH, rst.getString(2));
				}else if (rst.getString(1).equals(MConstants.DYLD_LIBRARY_PATH)) {
					appConfig.put(MConstants.DYLD_LIBRARY_PATH, rst.getString(2));
				}else if (rst.getString(1).equals(MConstants.LD_LIBRARY_PATH)) {
					appConfig.put(MConstants.LD_LIBRARY_PATH, rst.getString(2));
				}else if (rst.getString(1).equals(MConstants.PATH)) {
					appConfig.put(MConstants.PATH, rst.getString(2));
				}else if (rst.getString(1).equals(MConstants.LOG_PATH)) {
					// A null or blank stored log path falls back to APP_PATH followed by
					// DEFAULT_LOG_FOLDER; if there is no LOG_PATH row at all, the pre-filled empty
					// string stays.
					if (rst.getString(2) == null || (rst.getString(2) != null && rst.getString(2).trim().length() == 0)) {
						appConfig.put(MConstants.LOG_PATH, MConstants.APP_PATH + MConstants.DEFAULT_LOG_FOLDER);
					}else{
						appConfig.put(MConstants.LOG_PATH, rst.getString(2));
					}
				}else if (rst.getString(1).equals(MConstants.MONITOR_INTERVAL)) {
					appConfig.put(MConstants.MONITOR_INTERVAL, rst.getString(2));
				}else if (rst.getString(1).equals(MConstants.LOG_SIZE_THOLD)) {
					appConfig.put(MConstants.LOG_SIZE_THOLD, rst.getString(2));
				}
			}
		}finally {
			closeSqliteConnection(con);
		}
		
		return appConfig;
		
	}
	
	public static boolean updateAppConfigRecord(String config_key, String config_value) throws Exception {
    	boolean isUpdated = false;
		Connection con = getLocalSqliteConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(MConstants.SQL_UPDATE_APPCONFIG);
			// The value is bound before the key to follow the parameter order of
			// SQL_UPDATE_APPCONFIG; true is returned even when no row has that key, because the
			// update count is not checked.
			stmt.setString(1, config_value);
			stmt.setString(2, config_key);
			stmt.executeUpdate();
			isUpdated = true;
		}finally {
			closeSqliteConnection(con);
		}
		
		return isUpdated;
	}
	
	public static boolean updateArchiveRecord(ArchiveDTO dto) throws Exception {
    	boolean isUpdated = false;
		Connection con = getLocalSqliteConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(MConstants.SQL_UPDATE_ARCHIVE);
			// Only these two values and the id are bound, so the file, folder and cache path held
			// in the DTO are not passed to the update.
			stmt.setString(1, dto.getArchiveDoReIndex());
			stmt.setString(2, dto.getArchiveLastSize());
			stmt.setString(3, dto.getArchiveID());
			stmt.executeUpdate();		
			isUpdated = true;
		}finally {
			closeSqliteConnection(con);
		}
		
		return isUpdated;
		
	}	

	public static ArchiveDTO getArchiveDTO(String archiveID) throws MailQueryException, Exception {
    	ArchiveDTO dto = null;
    	Connection con = getLocalSqliteConnection();
		PreparedStatement stmt = null;
		ResultSet rst = null;
		try {
			stmt = con.prepareStatement(MConstants.SQL_SELECT_ONE_ARCHIVE);
			stmt.setString(1, archiveID);
			rst = stmt.executeQuery();
			
			// Returns null when no row matches, and if several match the last one read wins;
			// unlike getAllArchiveDTOs, the local flag is not read and REPLICA_DTO is left alone.
			while(rst.next()) {
				dto = new ArchiveDTO();
				dto.setArchiveID(rst.getString(1));
				dto.setArchiveFile(rst.getString(2));
				dto.setArchivePath(rst.getString(3));
				dto.setArchiveDoReIndex(rst.getString(4));
				dto.setArchiveLastSize(rst.getString(5));
				dto.setArchiveSQLite(rst.getString(6));
			}
		}finally {
			closeSqliteConnection(con);
		}
		
		return dto;
	}
	
	public static boolean addNewArchive(ArchiveDTO dto) throws MailQueryException, Exception {
		boolean isInserted = false;
    	Connection con = getLocalSqliteConnection();
		PreparedStatement stmt = null;
		stmt = con.prepareStatement(MConstants.SQL_INSERT_ARCHIVES);		
		try {
			// Five values are bound and none of them is an archive id, so the id that other
			// methods read back is not supplied by this insert.
			stmt.setString(1, dto.getArchiveFile());
			stmt.setString(2, dto.getArchivePath());
			stmt.setString(3, dto.getArchiveDoReIndex());
			stmt.setString(4, dto.getArchiveLastSize());
			stmt.setString(5, dto.getArchiveSQLite());
			stmt.executeUpdate();
			isInserted = true;
		}finally {
			closeSqliteConnection(con);
		}
			
		return isInserted;
	}	

	private static Connection getLocalSqliteConnection() throws Exception {
		Connection con = null;
		
		// A missing database file triggers full creation before connecting; each call returns a
		// new open connection that the caller must close.
		File dbfile = new File(MConstants.getConfigDB());
		if (!dbfile.exists()) {
			createConfigDatabase(true);
		}
		con = DriverManager.getConnection("jdbc:sqlite:"+MConstants.getConfigDB());
		
		return con;
	}	
    
	public static boolean createConfigDatabase(boolean forceTblCreation) throws MailQueryException {
		 boolean isDbCreated = false;
		 File dbFile = null;
		 boolean isNew = false;
			Connection con = null;
			try {
				dbFile = new File(MConstants.getConfigDB());
				// With forceTblCreation false and an existing file, nothing is done and true is
				// returned. Otherwise the archives table is created if absent, while the config
				// table is created and seeded with defaults only when it was absent, so stored
				// settings are never overwritten. Any error is logged and gives false.
				if (!dbFile.exists()) {
					isNew = true;
				}
				if (isNew || forceTblCreation) {
			        con = DriverManager.getConnection("jdbc:sqlite:"+MConstants.getConfigDB());
			        
			        createTables(MConstants.TBL_ARCHIVES,MConstants.SQL_CR_CFG_ARCHIVES, con);
			        if (!doesConfigTableExist(MConstants.TBL_APPCONFIG, con)) {
			        	createTables(MConstants.TBL_APPCONFIG,MConstants.SQL_CR_APPCONFIG, con);
			        	insertDefaultAppConfig(con);
			        }
			        
				}
				isDbCreated = true;
			}catch(Exception ex) {
				isDbCreated = false;
				log.error(ex);
			}finally {
				closeSqliteConnection(con);
			}
		 
		 return isDbCreated;
	}

	private static void insertDefaultAppConfig(Connection con) throws Exception {
		PreparedStatement stmt = null;
        // One prepared statement is rebound and executed for each of the nine keys; every default
        // is empty except MONITOR_INTERVAL "15000" and LOG_SIZE_THOLD "5".
        stmt = con.prepareStatement(MConstants.SQL_INSERT_APPCONFIG);
        
        stmt.setString(1, MConstants.NOTES_DIR);
        stmt.setString(2, "");
        stmt.executeUpdate();

        stmt.setString(1, MConstants.NOTES_JAR_PATH);
        stmt.setString(2, "");
        stmt.executeUpdate();

        stmt.setString(1, MConstants.APP_RUN_ARCH);
        stmt.setString(2, "");
        stmt.executeUpdate();

        stmt.setString(1, MConstants.DYLD_LIBRARY_PATH);
        stmt.setString(2, "");
        stmt.executeUpdate();

        stmt.setString(1, MConstants.LD_LIBRARY_PATH);
        stmt.setString(2, "");
        stmt.executeUpdate();
        
        stmt.setString(1, MConstants.PATH);
        stmt.setString(2, "");
        stmt.executeUpdate();

        stmt.setString(1, MConstants.MONITOR_INTERVAL);
        stmt.setString(2, "15000");
        stmt.executeUpdate();
        
        stmt.setString(1, MConstants.LOG_PATH);
        stmt.setString(2, "");
        stmt.executeUpdate();

        stmt.setString(1, MConstants.LOG_SIZE_THOLD);
        stmt.setString(2, "5");
        stmt.executeUpdate();
        
	}
	
	private static void createTables(String table_name, String createSQL, Connection con) throws Exception {
		PreparedStatement stmt = null;
		// Skipping the create statement for an existing table lets createConfigDatabase run again
		// on the same file.
		if (!doesConfigTableExist(table_name, con)) {
	        stmt = con.prepareStatement(createSQL);
	        stmt.executeUpdate();
		}
	}

	public static boolean doesConfigTableExist(String table_name, Connection con) {
		boolean exists = true;
		PreparedStatement stmt = null;
		//this is for sqlite
		String SQL_CFG_CHK_TABLE = "SELECT * FROM sqlite_master WHERE UPPER(TBL_NAME) = ?";
		
		try {
			stmt = con.prepareStatement(SQL_CFG_CHK_TABLE);
			// Both sides are upper-cased, so "tbl" matches a stored "TBL"; because the result
			// starts as true, a failed query is logged and reported as an existing table, and
			// callers then skip creation.
			stmt.setString(1, table_name.toUpperCase());
			if (stmt.executeQuery().next()) {
				System.out.println("Table Exists.. Not creating...");
				exists = true;
			}else{
				System.out.println("Table does not exist.. Creating now... Table Name :: "+ table_name.toLowerCase());
				exists = false;
			}
		}catch(Exception ex) {
			log.error(ex);
		}
		
		return exists;
	}	
	
    public static void closeSqliteConnection(Connection con) {
    	try {
    		// Accepts null and already closed connections; a failure while closing is logged and
    		// never thrown.
    		if (con != null && !con.isClosed()) {
    			con.close();
    		}
    	}catch(Exception ex) {
    		log.error(ex);
    	}
    }
    
	@SuppressWarnings({ "unchecked", "unused" })
	public static void setEnv(Map<String, String> newenv) {
	    try {
	        // Writes into ProcessEnvironment's static maps through reflection, which changes only
	        // this JVM's in-memory copy of the environment, not the operating-system process.
	        // Exceptions other than a missing field are printed and swallowed.
	        Class<?> processEnvironmentClass = Class.forName("java.lang.ProcessEnvironment");
	        Field theEnvironmentField = processEnvironmentClass.getDeclaredField("theEnvironment");
	        theEnvironmentField.setAccessible(true);
	        Map<String, String> env = (Map<String, String>) theEnvironmentField.get(null);
	        env.putAll(newenv);
	        // theCaseInsensitiveEnvironment exists only on Windows JDKs. Elsewhere this lookup
	        // throws NoSuchFieldException, and the fallback adds newenv to the map behind
	        // System.getenv().
	        Field theCaseInsensitiveEnvironmentField = processEnvironmentClass.getDeclaredField("theCaseInsensitiveEnvironment");
	        theCaseInsensitiveEnvironmentField.setAccessible(true);
	        Map<String, String> cienv = (Map<String, String>) theCaseInsensitiveEnvironmentField.get(null);
	        cienv.putAll(newenv);
	    } catch (NoSuchFieldException e) {
	        try {
	            // The wrapped field m is read from the instance that System.getenv() returns; if
	            // no nested class has the UnmodifiableMap name, nothing is changed.
	            Class[] classes = Collections.class.getDeclaredClasses();
	            Map<String, String> env = System.getenv();
	            for (Class cl : classes) {
	                if ("java.util.Collections$UnmodifiableMap".equals(cl.getName())) {
	                    Field field = cl.getDeclaredField("m");
	                    field.setAccessible(true);
	                    Object obj = field.get(env);
	                    Map<String, String> map = (Map<String, String>) obj;
	                    map.putAll(newenv);
	                }
	            }
	        } catch (Exception e2) {
	            e2.printStackTrace();
	        }
	    } catch (Exception e1) {
	        e1.printStackTrace();
	    } 
	}	

	/**
	 * Follows the same steps as setEnv(Map) for a single key and value, with the same fallback
	 * when the case-insensitive map is absent.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public static void setEnv(String key, String value) {
	    try {
	        Class<?> processEnvironmentClass = Class.forName("java.lang.ProcessEnvironment");
	        Field theEnvironmentField = processEnvironmentClass.getDeclaredField("theEnvironment");
	        theEnvironmentField.setAccessible(true);
	        Map<String, String> env = (Map<String, String>) theEnvironmentField.get(null);
	        env.put(key, value);
	        Field theCaseInsensitiveEnvironmentField = processEnvironmentClass.getDeclaredField("theCaseInsensitiveEnvironment");
	        theCaseInsensitiveEnvironmentField.setAccessible(true);
	        Map<String, String> cienv = (Map<String, String>) theCaseInsensitiveEnvironmentField.get(null);
	        cienv.put(key, value);
	    } catch (NoSuchFieldException e) {
	        try {
	            Class[] classes = Collections.class.getDeclaredClasses();
	            Map<String, String> env = System.getenv();
	            for (Class cl : classes) {
	                if ("java.util.Collections$UnmodifiableMap".equals(cl.getName())) {
	                    Field field = cl.getDeclaredField("m");
	                    field.setAccessible(true);
	                    Object obj = field.get(env);
	                    Map<String, String> map = (Map<String, String>) obj;
	                    map.put(key, value);
	                }
	            }
	        } catch (Exception e2) {
	            e2.printStackTrace();
	        }
	    } catch (Exception e1) {
	        e1.printStackTrace();
	    } 
	}

	public static void addLibraryPath(String pathToAdd) throws Exception {
		// usr_paths is the ClassLoader's cached array of native library folders taken from
		// java.library.path, which native library loading searches; a missing field throws to the
		// caller.
		final Field usrPathsField = ClassLoader.class.getDeclaredField("usr_paths");
		usrPathsField.setAccessible(true);

		//get array of paths
		final String[] paths = (String[]) usrPathsField.get(null);

		//check if the path to add is already present
		for (String path : paths) {
			// Only an exact string match counts as a duplicate, so "/lib/" and "/lib" are treated
			// as different folders.
			if (path.equals(pathToAdd)) { 
				return; 
			}
		}

		//add the new path
		final String[] newPaths = Arrays.copyOf(paths, paths.length + 1);
		newPaths[newPaths.length-1] = pathToAdd;
		usrPathsField.set(null, newPaths);
	}
	
	public static void main(String[] args) {
	}

}
