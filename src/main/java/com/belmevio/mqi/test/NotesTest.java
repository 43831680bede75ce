/*
 * Opens a local Notes session, loads one archive database and prints its file name and total
 * document count. main calls run() directly, so the work happens on the calling thread;
 * NotesThread.run() sets up Notes for that thread and then invokes runNotes().
 */
package com.belmevio.mqi.test;

import lotus.domino.Database;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.apache.log4j.Logger;

public class NotesTest extends NotesThread {

	protected static final Logger log = Logger.getLogger(NotesTest.class);
	
	public static void main(String[] args) {
		try {
			System.out.println("start1");
			NotesTest t = new NotesTest();
			System.out.println("start2");
			System.out.println("start2.1");
			t.run();
			System.out.println("start4");
		} catch (Exception ex) {
			log.error(ex);
		}
	}
	
	/**
	 * Any failure is printed and swallowed, so main still goes on to print its last marker.
	 */
	public void runNotes() {
		try {
			System.out.println("start3");
			Session s = NotesFactory.createSession(null, null, "NOTES_PASSWORD_PLACEHOLDER");
			Database db = s.getDatabase(null, "/Users/exampleuser/Documents/SampleArchive/SampleArchive_2012_1.nsf");
			System.out.println(db.getFileName());
			
			DocumentCollection col = db.getAllDocuments();
			
			System.out.println("Document Count :: "+col.getCount());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
