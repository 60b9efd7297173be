/*
 * Stand-in for the maker's workbench plug-in: the statuses it reports.
 */
package com.fenreren.microej.workbench.pro;

import com.fenreren.microej.tools.PluginToolBox;

import org.eclipse.core.runtime.IStatus;

public class Activator {

	public static final String PLUGIN_ID = "com.fenreren.microej.pro.workbench";

	public static IStatus status(String message, boolean log) {
		return PluginToolBox.status(PLUGIN_ID, message, log);
	}
}
