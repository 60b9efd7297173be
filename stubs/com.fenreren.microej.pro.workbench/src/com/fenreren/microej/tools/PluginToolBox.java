/*
 * Stand-in for the maker's plug-in tool box: logging to a plug-in's log, the files of a bundle
 * and statuses.
 */
package com.fenreren.microej.tools;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class PluginToolBox {

	public static void log(Plugin plugin, String pluginId, String message) {
		plugin.getLog().log(new Status(IStatus.INFO, pluginId, message));
	}

	public static void log(Plugin plugin, String pluginId, Throwable e) {
		plugin.getLog().log(new Status(IStatus.ERROR, pluginId, String.valueOf(e.getMessage()), e));
	}

	/**
	 * A file: URL of the bundle's entry, extracted to a real file when the bundle is a jar.
	 */
	public static URL getBundleURL(Plugin plugin, String path) {
		try {
			return FileLocator.toFileURL(plugin.getBundle().getEntry(path));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot reach " + path + " in " + plugin.getBundle().getSymbolicName(), e);
		}
	}

	public static File getBundleFile(Plugin plugin, String path) {
		return new File(getBundleURL(plugin, path).getPath());
	}

	/**
	 * An error status with the message, also written to the plug-in's log when log is true.
	 */
	public static IStatus status(String pluginId, String message, boolean log) {
		IStatus status = new Status(IStatus.ERROR, pluginId, message);
		Bundle bundle = pluginId == null ? null : Platform.getBundle(pluginId);
		if (log && bundle != null) {
			Platform.getLog(bundle).log(status);
		}
		return status;
	}
}
