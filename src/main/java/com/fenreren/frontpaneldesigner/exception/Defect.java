package com.fenreren.frontpaneldesigner.exception;

/**	
 * Runtime exception used for unexpected error. Should be used in lower layers only as replacements for checked exceptions, that should be
 * managed in higher layers (user interaction layer for instance). Thus the defect is thrown to inform higher layers but these latter have not
 * to declare in the signature checked exceptions handled in We want to avoid unwanted exceptions propagation, We want to use a single exception
 * used to report all the defect, to report defect in a consistent and common way These defects could be ignored by upper layers
 * 
 */
@SuppressWarnings("serial")
public class Defect extends RuntimeException {

	/**
	 * Constructor
	 * @param message
	 * @param cause
	 */
	public Defect(String message, Exception cause) {
		// Passing null as the cause is allowed, as the Front Panel export tool does when it only
		// reports a message.
		super(message, cause);
	}

	/**
	 * Constructor
	 * @param cause
	 */
	public Defect(Exception cause) {
		// The message is taken from the cause, so the root problem shows when the Defect is
		// reported.
		super(cause);
	}

}
