/*
 * Checks that the SQLite JDBC driver can open a database file at a fixed path (SQLite creates it
 * if absent) and close it again, logging any failure.
 */
package com.belmevio.mqi.test;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

public class SQLiteTest {
   
	protected static final Logger log = Logger.getLogger(SQLiteTest.class);
	
	static {
		// Loading the class registers the driver so the jdbc:sqlite URL below resolves; a failure
		// is only logged here.
		try {
			Class.forName("org.sqlite.JDBC");
		} catch (Exception ex) {
			log.error(ex);
		}
	}
	
	
	public static void main(String[] args) {
		Connection con = null;
		
		try {
			
			con = DriverManager.getConnection("jdbc:sqlite:/Users/exampleuser/Documents/mainQuerySWT/MailQuery/config/testdb.db");
			System.out.println("Created..");
			con.close();
			System.out.println("Closed...");
			
			
		} catch (Exception ex) {
			log.error(ex);
		}
	}

}
