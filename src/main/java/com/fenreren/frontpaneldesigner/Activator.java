package com.fenreren.frontpaneldesigner;

import com.fenreren.microej.tools.PluginToolBox;

import ej.duik.DUIK;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * Null until start() runs, so log() and getImageDescriptor() pass a null ID before then.
	 */
	private static String PLUGIN_ID;
	private static final String RESOURCES_PATH = "resources/"; //$NON-NLS-1$
	private static Activator plugin;
	private static IWorkspaceRoot workspaceRoot;


	public static void log(String message) {
		PluginToolBox.log(plugin, getPluginID(), message);
	}

	public static void log(Throwable e) {
		PluginToolBox.log(plugin, getPluginID(), e);
	}

	public static final String MOCK_FP_WIDGETS_JAR_NAME = "mockFPWidgets.jar";
	public static final String MOCK_FP_JAR_NAME = "mockFP.jar";
	public static final String MOCK_FP_WIDGETS_JAR_PATH = RESOURCES_PATH + MOCK_FP_WIDGETS_JAR_NAME;
	public static final String MOCK_FP_JAR_PATH = RESOURCES_PATH + MOCK_FP_JAR_NAME;
	public static final String VAR_FRONTPANEL_HOME = "FRONTPANEL_WIDGETS_HOME";

	/**
	 * The constructor
	 */
	public Activator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Must be assigned before the next line, which reads the bundle through it.
		plugin = this;
        PLUGIN_ID = plugin.getBundle().getSymbolicName();

        // Initialize the console that will receive the log traces from DUIK.
		DUIK.setOut(FrontPanelPreviewConsole.getConsole().newMessageStream());
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Only the instance is cleared; PLUGIN_ID and the cached workspace root keep their values
		// after stop.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(getPluginID(), path);
	}
	
	/**
	 * Fetched from ResourcesPlugin on first call, then the same root is returned.
	 */
	public static IWorkspaceRoot getWorkspaceRoot() {
		if (workspaceRoot == null) {
			workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		}
		return workspaceRoot;
	}

	public static String getPluginID() {
		return PLUGIN_ID;
	}
}
