/*
 * Stand-in for the maker's front panel framework: where the framework's traces go.
 */
package ej.duik;

import java.io.OutputStream;
import java.io.PrintStream;

public class DUIK {

	private static PrintStream out = System.out;

	public static void setOut(OutputStream stream) {
		out = new PrintStream(stream, true);
	}

	public static void trace(String message) {
		out.println(message);
	}
}
