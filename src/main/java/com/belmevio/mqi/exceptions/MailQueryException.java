package com.belmevio.mqi.exceptions;

/**
 * Checked exception for the application's own errors, such as a missing archive file.
 */
public class MailQueryException extends Exception {

	private static final long serialVersionUID = 1L;

	public MailQueryException(String message) {
		super(message);
	}
}
