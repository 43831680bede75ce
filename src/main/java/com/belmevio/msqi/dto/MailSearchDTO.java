/*
 * One indexed mail as search results return it: its Notes universal ID, subject, abstract, body,
 * size, the archive it came from and a link that opens it in Notes. It is only a carrier with
 * constructors and accessors, filled by the indexing and search code.
 */
package com.belmevio.msqi.dto;

/**
 * One mail of an archive's cache database, as indexed from Notes and as found by a search.
 */
public class MailSearchDTO {

	private String mailUUID;
	private String mailSubject;
	private String mailAbstract;
	/**
	 * Full body text, which search matches along with the subject, so a word found only in the
	 * body still finds the mail.
	 */
	private String mailBody;
	/**
	 * Size is set here but has no getter, so callers cannot read it back from this class.
	 */
	private String mailSize;
	private String archiveID;
	private String archiveName;
	private String notesURL;

	public MailSearchDTO() {
	}

	public MailSearchDTO(String mailUUID, String mailSubject, String mailAbstract, String mailBody,
			String mailSize, String archiveID, String archiveName, String notesURL) {
		this.mailUUID = mailUUID;
		this.mailSubject = mailSubject;
		this.mailAbstract = mailAbstract;
		this.mailBody = mailBody;
		this.mailSize = mailSize;
		this.archiveID = archiveID;
		this.archiveName = archiveName;
		this.notesURL = notesURL;
	}

	public String getMailUUID() {
		return mailUUID;
	}

	public void setMailUUID(String mailUUID) {
		this.mailUUID = mailUUID;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getMailAbstract() {
		return mailAbstract;
	}

	public void setMailAbstract(String mailAbstract) {
		this.mailAbstract = mailAbstract;
	}

	public String getMailBody() {
		return mailBody;
	}

	public void setMailBody(String mailBody) {
		this.mailBody = mailBody;
	}

	public void setMailSize(String mailSize) {
		this.mailSize = mailSize;
	}

	public String getArchiveID() {
		return archiveID;
	}

	public void setArchiveID(String archiveID) {
		this.archiveID = archiveID;
	}

	public String getArchiveName() {
		return archiveName;
	}

	public void setArchiveName(String archiveName) {
		this.archiveName = archiveName;
	}

	public String getNotesURL() {
		return notesURL;
	}

	public void setNotesURL(String notesURL) {
		this.notesURL = notesURL;
	}
}
