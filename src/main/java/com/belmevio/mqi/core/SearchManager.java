package com.belmevio.mqi.core;

import com.belmevio.mqi.utils.MConstants;
import com.belmevio.msqi.dto.ArchiveDTO;
import com.belmevio.msqi.dto.MailSearchDTO;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class handles fetching data from SQLite3 Database.
 *
 */
public class SearchManager {
	
	protected static  final Logger log = Logger.getLogger(SearchManager.class);

	static {
		try {
			// The driver is loaded once at class load. If that fails it is only printed, and each
			// later connection attempt fails and is logged.
			Class.forName("org.sqlite.JDBC");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static List<MailSearchDTO> getSearchResults(String key){
		List<MailSearchDTO> results = new ArrayList<MailSearchDTO>();
		MailSearchDTO mail = null;
		List<ArchiveDTO> archives =  new ArrayList<ArchiveDTO>();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rst = null;
		try{
			// get all archive database connections
			archives = ConnManager.getAllArchiveDTOs();
			// for each archive database connection fetch search data
			for(ArchiveDTO archive:archives){
				// open connection
				con = getLocalSqliteConnection(archive.getArchiveSQLite());
				if(con!= null){ // Connection might fail if no SQLite found
					// prepare statement
					stmt = con.prepareStatement(MConstants.SQL_SEARCH_MAILS);
					stmt.setString(1, "%" + key.toLowerCase() + "%");
					stmt.setString(2, "%" + key.toLowerCase() + "%");
					stmt.setString(3, "%" + key.toLowerCase() + "%");
					// get results
					rst = stmt.executeQuery();
					while(rst.next()){
						// Columns 6, 7 and 11 are read by position from select *, so they depend
						// on the table's column order.
						mail = new MailSearchDTO("", rst.getString(6), rst.getString(7), "", "", "", "", rst.getString(11));
						results.add(mail); // add search results
					}
					// close connection
					ConnManager.closeSqliteConnection(con);
				}
			}
		}catch(Exception ex){
			log.error(ex);
		}finally{
			// A failed query leaves its connection open; closing it also closes its statement.
			ConnManager.closeSqliteConnection(con);
		}
		return results;
	}
	
	/**
	 * This method connects to local SQLite Database of given connection.
	 * 
	 * @return
	 * @throws Exception
	 */
	private static Connection getLocalSqliteConnection(String fileName)
			throws Exception {
		Connection con = null;
		File dbfile = new File(fileName);
		// A missing file gives null and the archive is skipped, rather than letting the SQLite
		// driver create an empty database.
		if (!dbfile.exists()) {
			return con;
		}
		con = DriverManager
				.getConnection("jdbc:sqlite:" + fileName);
		return con;
	}
	
	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n\tThe method loadSqliteDrivers() is undefined for the type ConnManager\n");
	}
}
