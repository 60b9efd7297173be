/*
 * Checked exception that pairs a message with the exception that caused it.
 */
package com.fenreren.frontpaneldesigner.exception;

public class CannotSetFrontPanelProjectClasspathException extends Exception {

	public CannotSetFrontPanelProjectClasspathException(String message, Exception cause) {
		super(message, cause);
	}

}
