/*
 * Stand-in for the maker's front panel framework: the handler of what widgets throw while they
 * handle input.
 */
package ej.duik;

public class UnhandledEventHandlerManager {

	public static UnhandledEventHandler handler;

	public static void handle(RuntimeException e) {
		if (handler == null) {
			throw e;
		}
		handler.handle(e);
	}
}
