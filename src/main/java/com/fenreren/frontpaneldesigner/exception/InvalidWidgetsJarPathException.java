package com.fenreren.frontpaneldesigner.exception;

/**
 * Exception raised when the widgets jar is invalid.
 */
public class InvalidWidgetsJarPathException extends Exception {

	/**
	 * @param message
	 * @param th
	 */
	public InvalidWidgetsJarPathException(String message, Throwable th) {
		// Any Throwable is accepted as the cause, not just an Exception.
		super(message, th);
	}

}
