/*
 * Stand-in for the maker's failure of a workbench operation, whose message is for the user.
 */
package com.fenreren.microej.workbench.std.support;

@SuppressWarnings("serial")
public class OperationException extends Exception {
}
