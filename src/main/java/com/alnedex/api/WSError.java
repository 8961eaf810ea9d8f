package com.alnedex.api;

/**
 * A request to the backend failed: an I/O error, or a reply whose HTTP status is not 2xx.
 */
public class WSError extends Exception {

	private static final long serialVersionUID = 1L;

	public WSError(String message) {
		super(message);
	}

	public WSError(String message, Throwable cause) {
		super(message, cause);
	}
}
