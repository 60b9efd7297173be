package com.fenreren.frontpaneldesigner.exception;

/**
 * This class is used each time we need to stop the work because something in the JPF is defective.
 * 
 */
public class DefectiveJPFException extends Exception {

	/**
	 * Default constructor
	 * @param message
	 */
	public DefectiveJPFException(String message) {
		// A checked exception that has a message only and no cause.
		super(message);
	}

}
