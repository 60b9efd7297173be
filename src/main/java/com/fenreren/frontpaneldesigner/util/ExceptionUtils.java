/*
 * Walks an exception's cause chain, capped at ten links, to find the deepest message or the last
 * cause. It can also rethrow any exception as a Defect that carries that message.
 */
package com.fenreren.frontpaneldesigner.util;

import com.fenreren.frontpaneldesigner.exception.Defect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExceptionUtils {

	public static String deepestMessageOr(Exception e, String defaultMessage) {
		List<Throwable> causes = causes(e);
		// Reversed so that the deepest cause is tried first; a chain with messages top, null and
		// disk returns disk.
		Collections.reverse(causes);
		for (Throwable throwable : causes) {
			if (throwable.getMessage() != null) {
				return throwable.getMessage();
			}
		}
		return defaultMessage;
	}

	public static String deepestMessage(Exception e) {
		return deepestMessageOr(e, "No message can be found for " + e);
	}

	public static Throwable rootCause(Exception e) {
		List<Throwable> causes = causes(e);
		return causes.get(causes.size() - 1);
	}

	private static List<Throwable> causes(Exception e) {
		List<Throwable> causes = new ArrayList<Throwable>();
		int counter = 0;
		// The list always starts with e itself, so it is never empty for a non-null e. The cap
		// also ends the walk on a cyclic cause chain, and with more than ten links rootCause
		// returns the tenth link.
		int max = 10;
		Throwable cause = e;
		while (cause != null && counter < max) {
			counter++;
			causes.add(cause);
			cause = cause.getCause();
		}
		return causes;
	}

	public static void defect(Exception e, String defaultMessage) {
		// defaultMessage is used only when no link in the capped chain has a message.
		throw new Defect(deepestMessageOr(e, defaultMessage), e);

	}

}
