package com.fenreren.frontpaneldesigner;

import com.fenreren.frontpaneldesigner.util.Console;

import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class FrontPanelPreviewConsole {
	private static final String CONSOLE_NAME = "FrontPanelPreviewConsole"; //$NON-NLS-1$
	private static MessageConsole CONSOLE;
	private static MessageConsoleStream STREAM;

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
		// One message stream, opened on first use, serves every call.
		if (STREAM == null) {
			STREAM = getConsole().newMessageStream();
		}
		STREAM.println(message);
	}


}
