/*
 * Workspace operation that creates the project, sets it up as a front panel project with a stub
 * file, and then refreshes it. Each CoreException is wrapped in an InvocationTargetException for
 * the runnable context. Only a failure during the setup step deletes the project; a failed
 * creation or refresh leaves the project as it is.
 */
package com.fenreren.frontpaneldesigner.new_;

import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

@SuppressWarnings("restriction")
public class NewFrontPanelOperation extends WorkspaceModifyOperation {

	private final IProject project;
	/**
	 * Location for the new project; the wizard passes null when the page's default location is in
	 * use.
	 */
	private final URI projectPath;

	public NewFrontPanelOperation(IProject project, URI projectPath) {
		this.project = project;
		this.projectPath = projectPath;
	}

	@Override
	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException {

		// A cancel before the operation starts does nothing and leaves no project behind.
		if (monitor.isCanceled()) {
			return;
		}

		try {
			FrontPanelProject.createProject(this.project, projectPath, monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}

		try {
			NewFrontPanel newFrontPanel = new NewFrontPanel();
			newFrontPanel.perform(this.project, NewFrontPanel.GenerateStub.Generate, monitor);
		} catch (CoreException e) {
			// Removes the partly set up project before the error is reported.
			this.project.delete(true, monitor);
			throw new InvocationTargetException(e);
		}

		try {
			project.refreshLocal(IProject.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
	}
}
