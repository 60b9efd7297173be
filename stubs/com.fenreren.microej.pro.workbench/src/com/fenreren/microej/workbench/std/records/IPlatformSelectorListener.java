/*
 * Stand-in for the maker's listener of a platform selector.
 */
package com.fenreren.microej.workbench.std.records;

public interface IPlatformSelectorListener {

	void selectionChanged(PlatformSelector selector);
}
