/*
 * Maintains per-archive SQLite query caches. indexArchive creates the cache file and its mail
 * table when no cache file exists, then returns reindex's verdict on whether the archive on disk
 * needs indexing again. insertArchiveIndex empties and refills the mail table, and deleteArchive
 * removes the cache file and the archive's configuration row. Locations and the re-index setting
 * come from the ArchiveDTO, each method opens its own connection, and record removal and
 * connection closing are delegated to ConnManager.
 */
package com.belmevio.mqi.core;

import com.belmevio.mqi.exceptions.MailQueryException;
import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;
import com.belmevio.msqi.dto.MailSearchDTO;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class ArchiveManager {
	
protected static final Logger log = Logger.getLogger(ArchiveManager.class); 
	
	static {
		try {
	        Class.forName("org.sqlite.JDBC");
	    }
	    catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    }
	}
	
    public static boolean deleteArchive(ArchiveDTO dto) throws Exception {
    	boolean isDeleted = false;
    	File dbFile = null;

    	dbFile = new File(dto.getArchiveSQLite());
    	// The cache file is removed only if it exists and is writable; the record removal below
    	// runs either way, and true is returned whenever that call does not throw.
    	if (dbFile.exists() && dbFile.canWrite()) {
    		dbFile.delete();
    	}
    	
    	ConnManager.deleteArchiveRecord(dto);
    	isDeleted = true;
    	
    	return isDeleted;
	}
	
	public static boolean indexArchive(ArchiveDTO dto) throws MailQueryException, IOException, Exception { 
		
		boolean isIndexed = false;
		
    	// Creation runs only when doesQueryCacheExist finds no file; the result is reindex's
    	// answer, and its exception for a missing archive file propagates to the caller.
    	if(!doesQueryCacheExist(dto)) {
    		createCacheDBAndStructure(dto.getArchiveSQLite());
    	} 
    	if (reindex(dto)) {
    		isIndexed = true; 
    	}else{
    		isIndexed = false;
    	}
    	
    	return isIndexed;
	}	
    
    public static boolean insertArchiveIndex(List<MailSearchDTO> mails, ArchiveDTO dto) throws Exception {
    	boolean isInserted = false;
    	log.debug("Invoking insertArchiveIndex with cache db --> " + dto.getArchiveSQLite());
    	Connection con = DriverManager.getConnection("jdbc:sqlite:"+dto.getArchiveSQLite());    	
    		PreparedStatement stmt = null;	
    		try {
	        // Clearing is committed on its own before any insert; the inserts then go as one batch
	        // under a second commit, and on failure the error is logged and rethrown while the
	        // finally block closes the connection.
	        con.setAutoCommit(false);
	        stmt = con.prepareStatement(MConstants.SQL_DELETE_MAILS);
	        stmt.executeUpdate();
	        con.commit();
	
	        stmt = con.prepareStatement(MConstants.SQL_INSERT_MAILS);
	
			for (MailSearchDTO mail : mails) {
					// A null UUID is stored as an empty string; the other six values are bound
					// exactly as the DTO returns them.
					stmt.setString(1, mail.getMailUUID() == null ? "" : mail.getMailUUID());
				    stmt.setString(2, mail.getMailSubject());
				    stmt.setString(3, mail.getMailAbstract());
				    stmt.setString(4, mail.getMailBody());
				    stmt.setString(5, mail.getArchiveID());
				    stmt.setString(6, mail.getArchiveName());
				    stmt.setString(7, mail.getNotesURL());
				    stmt.addBatch();			
			}
			stmt.executeBatch();

			con.commit();
			
			isInserted = true;
		} catch (Exception ex) {
			log.error(ex);
			throw ex;
		} finally {
			ConnManager.closeSqliteConnection(con);
		}
    	return isInserted;
    	
    }
    
    private static boolean createCacheDBAndStructure(String fileName) throws MailQueryException, IOException, SQLException  {
    	boolean isCreated = false;
    	Connection con = null;
    	PreparedStatement stmt = null;
    	try {
            con = DriverManager.getConnection("jdbc:sqlite:"+fileName);

           if (!ConnManager.doesConfigTableExist(MConstants.TBL_MAILS, con)) {
	            stmt = con.prepareStatement(MConstants.SQL_CR_MAILS);
	            stmt.executeUpdate();
            }
    	} finally {
			ConnManager.closeSqliteConnection(con);
		}   
		
		return isCreated;
    }
    
    public static boolean doesQueryCacheExist(ArchiveDTO dto) throws MailQueryException {
    	boolean doesExist = false;
    	File dbFile = null;

    	// A null or blank cache path counts as no cache, so "  " gives false without touching the
    	// file system.
    	if (dto.getArchiveSQLite() != null && dto.getArchiveSQLite().trim().length() > 0) {
        	dbFile = new File(dto.getArchiveSQLite());
        	if (dbFile.exists()) {
        		doesExist = true;
        	}    		
    	}
    	
    	return doesExist;
    }
	
    public static boolean reindex(ArchiveDTO dto) throws MailQueryException, Exception {
    	boolean isReindex = false;
    	File arFile = null;
    	String fileSize = "";
    	try {
	    	// The archive location is the folder, the separator constant and the file name joined;
	    	// a missing file throws MailQueryException, which the catch below logs and rethrows.
	    	arFile = new File(dto.getArchivePath() + MConstants.OS_SEP + dto.getArchiveFile());
	    	if (!arFile.exists()) {
	    		throw new MailQueryException("The archive file does not exists. File :: "+ arFile.getAbsolutePath());
	    	}
	    	
	    	// When the archive is set to re-index before every search, the size check is skipped
	    	// and true is returned at once.
	    	if (dto.getArchiveDoReIndex().equals("Re-Index Before Search")) {
	    		return true;
	    	}
	    	
	    	// The current length is compared as a decimal string with the stored size: stored
	    	// "1024" with a 1024-byte file gives false, while a 2048-byte file, or no stored size,
	    	// gives true.
	    	fileSize = String.valueOf(arFile.length());
	    	
	    	System.out.println("Original Size :: "+dto.getArchiveLastSize() + " , New File Size :: "+fileSize);
	    	if (!fileSize.equals(dto.getArchiveLastSize())) {
	    		isReindex = true;
	    	}
    	}catch(Exception ex) {
    		isReindex = true;
    		log.error(ex);
    		throw ex;
    	}
    	
    	return isReindex;
    }	
}
