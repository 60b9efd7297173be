package com.fenreren.frontpaneldesigner.ant;

import com.fenreren.frontpaneldesigner.FrontPanelFile;
import com.fenreren.frontpaneldesigner.exception.Defect;
import com.fenreren.frontpaneldesigner.export.CopyMockJars;
import com.fenreren.frontpaneldesigner.export.GenerateMockFPWidgetsExtensionJar;
import com.fenreren.frontpaneldesigner.export.WipJPFProject;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProjectsManager;
import com.fenreren.frontpaneldesigner.util.ExceptionUtils;
import com.fenreren.frontpaneldesigner.util.IOUtils;
import com.fenreren.microej.workbench.pro.export.ExportException;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Tool to export a Front Panel project. The fp model is copied to the specified WIP JPF project. 
 * It can be used within ANT build file.
 */
public class ExportFrontPanelProject {
	
	/**
	 * Call to export a front panel project.
	 * @param fpProjectName name of the Front Panel project to export. It must not be <code>null</code>.
	 * @param fpFilename name of the Front Panel model file. It must not be <code>null</code>. If this name is invalid 
	 * ie no such file exists, then the first found Front Panel model in the Front Panel project is selected.
	 * @param wipJPFProjectName name of the WIP JPF project to use as export target. This name can be <code>null</code>.
	 * In this case, the name stored in the Front Panel project is used.
	 * @param wipJPFCopyJarsIfNotExist flag set to get a copy of embedded jars
	 */
	public static void exportFrontPanelProject(String fpProjectName, String fpFilename, String wipJPFProjectName, boolean wipJPFCopyJarsIfNotExist) {
		// get fp project
		if (fpProjectName == null) throw new Defect("Front Panel project name must be specified", null);
		// getProject only builds a handle, so a name with no matching project gets through here
		// and is caught by the Front Panel lookup below.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(fpProjectName);
		FrontPanelProject fpProject;
		try {
			// A CoreException is treated the same as "not a Front Panel project", and both end in
			// the Defect below.
			fpProject = FrontPanelProjectsManager.getFPProjectsManager().getFrontPanelProject(project);
		} catch (CoreException e) {
			fpProject = null;
		}
		if (fpProject == null) {
			throw new Defect(fpFilename+"must be contained in a Front Panel project", null);
		}
		
		// get fp file
		if (fpFilename == null) throw new Defect("Front Panel file name must be specified", null);
		// Model files are looked up only under the project's "definitions" folder.
		IFile fpFile = project.getFile("definitions/"+fpFilename);
		if (!fpFile.exists()) {
			// If the requested file is missing, the first model the project knows is used instead.
			// For example, "x.fp" being absent with models [a.fp, b.fp] exports "a.fp".
			List<FrontPanelFile> fpFiles = fpProject.fpFiles();
			if (fpFiles.isEmpty()) throw new Defect(fpFilename+"must be contained in the Front Panel project", null);
			fpFilename = fpFiles.get(0).getName();
		}
		
		// get jpf use
		wipJPFProjectName = getWIPProjectName(project, wipJPFProjectName);
		// This is null only when no name was given and the project's .jpf.properties file has no
		// usable entry.
		if (wipJPFProjectName == null) {
			throw new Defect("WipJPF project name must be specified", null);
		}
		WipJPFProject wipJPFProject = new WipJPFProject(ResourcesPlugin.getWorkspace().getRoot().getProject(wipJPFProjectName));
		if (!wipJPFProject.getProject().exists()) {
			throw new Defect("Project "+wipJPFProjectName+" does not exist", null);
		}
		try {
			// Only a project carrying this nature id is accepted as the export target.
			if (!wipJPFProject.getProject().hasNature("com.fenreren.microej.pro.workbench.jpfNature")) {
				// Defect is a RuntimeException, so it passes straight through the CoreException
				// handler below.
				throw new Defect("Project "+wipJPFProjectName+" is not a WipJFP project, null", null);
			}
		} catch (CoreException e) {
			// report error
			ExceptionUtils.defect(e, "Unable to export "+fpProject.getName());
		}
		
		// perform export
		try {
			// monitor
			IProgressMonitor monitor = new NullProgressMonitor();
			
			// export
			GenerateMockFPWidgetsExtensionJar generateJar = new GenerateMockFPWidgetsExtensionJar();
			generateJar.perform(fpFilename, fpProject.getProject(), wipJPFProject.getMocksFolder(), monitor);
			
			// In this entry point the embedded jars are copied only on request, while the export
			// wizard always copies them.
			if (wipJPFCopyJarsIfNotExist) {
				CopyMockJars copyMockJars = new CopyMockJars();
				copyMockJars.perform(wipJPFProject.getMocksFolder(), monitor);
			}

		} catch (CoreException e) {
			// report error
			ExceptionUtils.defect(e, "Unable to export "+fpProject.getName());
		} catch (ExportException e) {
			// report error
			ExceptionUtils.defect(e, "Unable to export "+fpProject.getName());
		}
		
	}

	/**
	 * An explicit name takes priority over the "jpf.project.name" entry in
	 * definitions/.jpf.properties. A NullPointerException during the read gives null, which the
	 * caller turns into a Defect.
	 */
	private static String getWIPProjectName(IProject project, String wipJPFProjectName) {
		if (wipJPFProjectName != null) {
			return wipJPFProjectName;
		}
		else {
			try {
				IFolder folder = project.getFolder("definitions");
				Properties properties = IOUtils.readProperties(folder, ".jpf.properties");
				return properties.getProperty("jpf.project.name");
			} catch (NullPointerException e) {
				return null;
			}
		}
	}
}
