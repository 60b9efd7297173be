/*
 * Stand-in for the maker's front panel framework: receives what a widget throws while it handles
 * input.
 */
package ej.duik;

public interface UnhandledEventHandler {

	void handle(RuntimeException e);
}
