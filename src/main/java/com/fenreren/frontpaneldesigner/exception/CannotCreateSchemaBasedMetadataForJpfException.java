package com.fenreren.frontpaneldesigner.exception;

/**
 * Exception for the case when it is impossible to create the schema based metadata for a JPF project.
 */
public class CannotCreateSchemaBasedMetadataForJpfException extends Exception {

	/**
	 * This is a checked exception, so callers must declare or handle it.
	 */
	public CannotCreateSchemaBasedMetadataForJpfException(String message) {
		super(message);
	}

	public CannotCreateSchemaBasedMetadataForJpfException(String message, Exception cause) {
		super(message, cause);
	}

}
