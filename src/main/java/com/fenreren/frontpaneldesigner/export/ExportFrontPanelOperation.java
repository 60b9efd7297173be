/*
 * Runs a front panel export as one workspace-modifying step. It generates the widgets extension
 * jar for the chosen .fp file into the WIP JPF project's mocks folder, copies the embedded mock
 * jars there, then refreshes the WIP JPF project. Both checked failure types are wrapped in
 * InvocationTargetException so whoever runs the operation can unwrap and report them.
 */
package com.fenreren.frontpaneldesigner.export;

import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.microej.workbench.pro.export.ExportException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class ExportFrontPanelOperation extends WorkspaceModifyOperation {

	private final IFile fpFile;
	private final FrontPanelProject fpProject;
	private final WipJPFProject wipJPFProject;

	public ExportFrontPanelOperation(IFile fpFile, FrontPanelProject fpProject, WipJPFProject wipJPFProject) {
		this.fpFile = fpFile;
		this.fpProject = fpProject;
		this.wipJPFProject = wipJPFProject;
	}

	@Override
	protected void execute(IProgressMonitor monitor) throws InvocationTargetException {
		// check interruption
		if (monitor.isCanceled()) return;
		
		try {
			// export Widgets implementation jar in resources
			GenerateMockFPWidgetsExtensionJar generateJar = new GenerateMockFPWidgetsExtensionJar();
			// Only the .fp file's name, its last path segment, is passed along with the owning
			// front panel project.
			generateJar.perform(fpFile.getFullPath().lastSegment(), fpProject.getProject(), wipJPFProject.getMocksFolder(), monitor);

			// copy embedded jars in resources
			CopyMockJars copyMockJars = new CopyMockJars();
			// CopyMockJars creates only jars that are missing, so copies already in the mocks
			// folder are kept as they are.
			copyMockJars.perform(wipJPFProject.getMocksFolder(), monitor);

			// refresh folder
			wipJPFProject.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} catch (ExportException e) {
			throw new InvocationTargetException(e);
		}
		
	}


}
