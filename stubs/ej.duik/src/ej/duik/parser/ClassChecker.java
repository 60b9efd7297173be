/*
 * Stand-in for the maker's front panel framework: tells the parser whether an init class exists.
 */
package ej.duik.parser;

public interface ClassChecker {

	boolean exists(String className);
}
