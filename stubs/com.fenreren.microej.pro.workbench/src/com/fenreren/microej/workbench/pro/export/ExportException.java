/*
 * Stand-in for the maker's export failure: a kind and a message for the user.
 */
package com.fenreren.microej.workbench.pro.export;

import java.io.IOException;

@SuppressWarnings("serial")
public class ExportException extends Exception {

	public static final int UNEXPECTED_IO_ERROR = 1;

	public int kind;
	private String message;

	public ExportException unexpectedIOError(IOException e) {
		kind = UNEXPECTED_IO_ERROR;
		message = "Unexpected I/O error during the export: " + e.getMessage();
		initCause(e);
		return this;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
