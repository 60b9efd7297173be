package com.fenreren.frontpaneldesigner.buildpath;

import com.fenreren.frontpaneldesigner.Activator;
import com.fenreren.microej.tools.PluginToolBox;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;

/**
 * Initialize the FRONTPANEL_WIDGETS_HOME variable
 */
public class FPHomeInitializer extends ClasspathVariableInitializer {

	/**
	 * Called by the Java/JDT Core plug-in during startup to resolve
	 * classpath variable that may have been contributed by this plug-in.
	 */
	@Override
	public void initialize(String variableName) {
		// Other variable names are ignored and stay unresolved by this initializer.
		if ("FRONTPANEL_WIDGETS_HOME".equals(variableName)) {
			initializeHome();
		}
	}

	/**
	 * Initializes the FP Widgets Home path.
	 */
	private void initializeHome() {
		try {
			// get jar URL
			URL mockFPJarURL = PluginToolBox.getBundleURL(Activator.getDefault(), "resources/mockFP.jar");
			URL mockFPWidgetsJarURL = PluginToolBox.getBundleURL(Activator.getDefault(), "resources/mockFPWidgets.jar");

			// get 'mocks' folder URL
			String mockFolderURL = new File(mockFPJarURL.getFile()).getParent();

			// decode path of 'mocks' folder
			Path path = new Path(URLDecoder.decode(mockFolderURL, "UTF-8"));
			JavaCore.setClasspathVariable("FRONTPANEL_WIDGETS_HOME", path, null);

		} catch (Exception e) {
			// On any failure the variable is removed rather than kept, so it never points at an
			// outdated location.
			JavaCore.removeClasspathVariable("FRONTPANEL_WIDGETS_HOME", null);
		}
	}

}
