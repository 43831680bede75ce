/*
 * A plain data holder for one row of the archives table, with a no-argument constructor, an
 * all-fields constructor and a getter and setter for each of its seven fields; it has no logic or
 * checks of its own. Tests register an archive with an empty ID, a status string such as "Re-Index
 * Before Search", the file length as its last size and a cache database path, then read it back
 * from the table to get the stored values.
 */
package com.belmevio.msqi.dto;

/**
 * One registered Notes archive, as a row of the archives table: its file and folder, re-index
 * status, last known size, cache database and local replica flag.
 */
public class ArchiveDTO {

	private String archiveID;
	private String archiveFile;
	/**
	 * Folder part of the absolute path, cut just before the file name, so it keeps its trailing
	 * separator.
	 */
	private String archivePath;
	/**
	 * Status text that the indexing code compares, such as "Re-Index Before Search" or "No
	 * Indexing Required"; it is not a boolean.
	 */
	private String archiveDoReIndex;
	/**
	 * File length in bytes, kept as text; a later length that differs from this marks the archive
	 * for re-indexing.
	 */
	private String archiveLastSize;
	/**
	 * Path of the archive's own cache database, which is deleted along with the record.
	 */
	private String archiveSQLite;
	/**
	 * Int flag rather than boolean; new registrations pass 0, and one archive at a time is marked
	 * as the local mail replica.
	 */
	private int isLocalArchive;

	public ArchiveDTO() {
	}

	public ArchiveDTO(String archiveID, String archiveFile, String archivePath, String archiveDoReIndex,
			String archiveLastSize, String archiveSQLite, int isLocalArchive) {
		this.archiveID = archiveID;
		this.archiveFile = archiveFile;
		this.archivePath = archivePath;
		this.archiveDoReIndex = archiveDoReIndex;
		this.archiveLastSize = archiveLastSize;
		this.archiveSQLite = archiveSQLite;
		this.isLocalArchive = isLocalArchive;
	}

	public String getArchiveID() {
		return archiveID;
	}

	public void setArchiveID(String archiveID) {
		this.archiveID = archiveID;
	}

	public String getArchiveFile() {
		return archiveFile;
	}

	public void setArchiveFile(String archiveFile) {
		this.archiveFile = archiveFile;
	}

	public String getArchivePath() {
		return archivePath;
	}

	public void setArchivePath(String archivePath) {
		this.archivePath = archivePath;
	}

	public String getArchiveDoReIndex() {
		return archiveDoReIndex;
	}

	public void setArchiveDoReIndex(String archiveDoReIndex) {
		this.archiveDoReIndex = archiveDoReIndex;
	}

	public String getArchiveLastSize() {
		return archiveLastSize;
	}

	public void setArchiveLastSize(String archiveLastSize) {
		this.archiveLastSize = archiveLastSize;
	}

	public String getArchiveSQLite() {
		return archiveSQLite;
	}

	public void setArchiveSQLite(String archiveSQLite) {
		this.archiveSQLite = archiveSQLite;
	}

	public int getIsLocalArchive() {
		return isLocalArchive;
	}

	public void setIsLocalArchive(int isLocalArchive) {
		this.isLocalArchive = isLocalArchive;
	}
}
