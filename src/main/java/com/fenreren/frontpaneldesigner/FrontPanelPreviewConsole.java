package com.fenreren.frontpaneldesigner;

import com.fenreren.frontpaneldesigner.util.Console;

import org.eclipse.ui.console.MessageConsole;

public class FrontPanelPreviewConsole {
	private static final String CONSOLE_NAME = "FrontPanelPreviewConsole"; //$NON-NLS-1$
	private static MessageConsole CONSOLE;

	private FrontPanelPreviewConsole() {

	}

	/**
	 * Created on first use by name and cached in CONSOLE.
	 */
	public static MessageConsole getConsole() {
		if (CONSOLE == null) {
			CONSOLE = Console.getConsole(CONSOLE_NAME);
		}
		return CONSOLE;
	}

	/**
	 * Prints the given text to the front panel preview console.
	 *
	 * @param message
	 *            the message to print.
	 */
	public static void println(String message) {
		// Opens a new message stream on every call.
		getConsole().newMessageStream().println(message);
	}


}
