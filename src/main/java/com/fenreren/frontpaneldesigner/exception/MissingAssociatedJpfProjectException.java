package com.fenreren.frontpaneldesigner.exception;

/**
 * This exception is thrown when the associated JPF project is missing.
 */
public class MissingAssociatedJpfProjectException extends Exception {

	/**
	 * Default constructor.
	 * @param message defects message
	 * @param e original cause exception
	 */
	public MissingAssociatedJpfProjectException(String message, Exception e) {
		// Use this when a lower-level failure led to the missing project.
		super(message, e);
	}

	/**
	 * Default constructor.
	 * @param message defects message
	 */
	public MissingAssociatedJpfProjectException(String message) {
		// Use this when the project is simply absent and there is no underlying exception.
		super(message);
	}

}
