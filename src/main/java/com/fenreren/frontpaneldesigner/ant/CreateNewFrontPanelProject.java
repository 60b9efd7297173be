package com.fenreren.frontpaneldesigner.ant;

import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.frontpaneldesigner.new_.NewFrontPanel;
import com.fenreren.frontpaneldesigner.util.ExceptionUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Tool to create a Front Panel project. 
 * It can be used within ANT build file.
 */
public class CreateNewFrontPanelProject {
	
	/**
	 * Call to create a front panel project
	 * @param overwriteExistingProject the project is overwritten and no exception is thrown if the project already exists
	 * @param generateStub this flag set a stub section in the fp file
	 */
	public static void createNewFrontPanelProject(String projectName, String associatedJpfProjectName, boolean overwriteExistingProject, boolean generateStub) {
		// retrieve project
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		
		// null monitor
		IProgressMonitor monitor = new NullProgressMonitor();
		
		// delete existing project ?
		if (overwriteExistingProject) {
			// Deleting first lets creation succeed when a project of that name already exists. A
			// failed delete is ignored, and the create call below reports the problem instead.
			try {
				project.delete(true, monitor);
			} catch (CoreException e) {
			}
		}
		
		// create project with Monitor
		try {
			// The project is created at the location its own handle reports, using the
			// workspace-level name resolved above.
			FrontPanelProject.createProject(project, project.getLocationURI(), monitor);
		} catch (CoreException e) {
			ExceptionUtils.defect(e, "Could not CreateNewFrontPanelProject");
		}
		
		// This step runs even when creation above only reported a defect, so it can still fail on
		// a project that was never created.
		try {
			NewFrontPanel newFrontPanel = new NewFrontPanel();
			newFrontPanel.perform(project, associatedJpfProjectName, generateStub ? NewFrontPanel.GenerateStub.Generate : NewFrontPanel.GenerateStub.DoNotGenerate, monitor);
			
		} catch (CoreException e) {
			// delete the created project in the case this project or file already exists
			try {
				// This deletes the project made by this call, so a failed model generation does
				// not leave a half-built project behind. A failing delete is ignored so that the
				// original cause is the one reported.
				project.delete(true, monitor);
			} catch (CoreException ee) {
			}
			
			ExceptionUtils.defect(e, "Could not CreateNewFrontPanelProject");
		}
	}
	
}
