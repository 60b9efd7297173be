/*
 * Sets up an existing Eclipse project as a front panel project. It creates the resources, src and
 * definitions folders, optionally writes a stub .fp file, writes widget metadata taken from a
 * bundled jar into definitions, replaces the Java classpath and may record an associated project
 * name. The folder fields are filled by createFolders and read by the later steps, so perform
 * creates the folders before doing anything else. Calling perform a second time on the same
 * project fails, because folder creation throws when a folder already exists.
 */
package com.fenreren.frontpaneldesigner.new_;

import com.fenreren.frontpaneldesigner.Activator;
import com.fenreren.frontpaneldesigner.SchemaBasedMetadataWriter;
import com.fenreren.frontpaneldesigner.util.IOUtils;
import com.fenreren.microej.tools.PluginToolBox;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Provides the foundation to create a frontpanel project.
 */
public class NewFrontPanel {

	public static enum GenerateStub {
		DoNotGenerate, Generate;
	}

	/**
	 * Set during createFolders; it becomes the only source entry on the classpath.
	 */
	private IFolder sourcesFolder;

	/**
	 * Set during createFolders; it receives the stub file, the metadata and the properties file.
	 */
	private IFolder definitionsFolder;

	/**
	 * Simply do it. Check the info on each method first to see if it's the way
	 * you want it.
	 */
	public void perform(IProject project, GenerateStub generateStub, IProgressMonitor monitor)
			throws CoreException {
		// Passes null as the associated project, so this overload never writes a .jpf.properties
		// file.
		perform(project, null, generateStub, monitor);
	}

	public void perform(IProject project, String associatedJpfProjectName, GenerateStub generateStub,
			IProgressMonitor monitor) throws CoreException {

		createFolders(project, monitor);

		// The stub is named after the project, so project Panel gives definitions/Panel.fp.
		if (generateStub == GenerateStub.Generate) {
			FrontPanelFileGenerator generator = new EmptyFileGenerator();
			generator.generate(project.getName(), definitionsFolder);
		}

		// The metadata is read from the copy of mockFPWidgets.jar that is bundled inside this
		// plugin.
		URL mockFPWidgetsJarURL = PluginToolBox.getBundleURL(Activator.getDefault(),
				"resources/mockFPWidgets.jar");
		SchemaBasedMetadataWriter schemaBasedMetadataWriter = new SchemaBasedMetadataWriter(mockFPWidgetsJarURL);
		schemaBasedMetadataWriter.prepare();
		schemaBasedMetadataWriter.writeInto(definitionsFolder);

		// List order is classpath order: mockFPWidgets.jar comes before mockFP.jar.
		List<IPath> jars = new LinkedList<>();
		jars.add(getJarPath("mockFPWidgets.jar"));
		jars.add(getJarPath("mockFP.jar"));
		setEclipseJavaProjectClasspath(project, jars, monitor);

		// Stored under the key jpf.project.name; writeFile replaces any existing file with the
		// same name.
		if (associatedJpfProjectName != null) {
			Properties properties = new Properties();
			properties.put("jpf.project.name", associatedJpfProjectName);
			IOUtils.writeFile(definitionsFolder, ".jpf.properties", properties);
		}

	}

	/**
	 * Builds a path whose first segment is the classpath variable FRONTPANEL_WIDGETS_HOME, so
	 * mockFP.jar becomes FRONTPANEL_WIDGETS_HOME/mockFP.jar; Eclipse resolves the variable when it
	 * uses the classpath.
	 */
	private Path getJarPath(String path) throws CoreException {
		return new Path("FRONTPANEL_WIDGETS_HOME/" + path);
	}

	private void createFolders(IProject project, IProgressMonitor monitor) throws CoreException {
		createFolder(project, "resources", monitor);
		sourcesFolder = createFolder(project, "src", monitor);
		definitionsFolder = createFolder(project, "definitions", monitor);
	}

	private IFolder createFolder(IProject project, String folderName, IProgressMonitor monitor)
			throws CoreException {
		IFolder folder = project.getFolder(folderName);
		// Both force and local are true; create throws CoreException if the folder already exists.
		folder.create(true, true, monitor);
		return folder;
	}

	/**
	 * Overwrites the raw classpath with exactly these entries: the default JRE container, then the
	 * src folder, then one variable entry per jar in list order. Any earlier entries are dropped,
	 * and sourcesFolder must already be set.
	 */
	private void setEclipseJavaProjectClasspath(IProject project, List<IPath> jars, IProgressMonitor monitor)
			throws CoreException {
		IJavaProject javaProject = JavaCore.create(project);

		List<IClasspathEntry> classpathEntries = new ArrayList<IClasspathEntry>();
		classpathEntries.add(JavaCore.newContainerEntry(new Path(JavaRuntime.JRE_CONTAINER)));
		classpathEntries.add(JavaCore.newSourceEntry(sourcesFolder.getFullPath()));
		for (IPath jar : jars) {
			classpathEntries.add(JavaCore.newVariableEntry(jar, null, null));
		}
		javaProject.setRawClasspath(classpathEntries.toArray(new IClasspathEntry[0]), monitor);
	}

}
