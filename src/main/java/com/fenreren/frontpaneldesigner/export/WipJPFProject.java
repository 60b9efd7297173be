package com.fenreren.frontpaneldesigner.export;

import com.fenreren.microej.workbench.pro.nature.JPFProjectsManager;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class WipJPFProject {

	
	private static final String MOCKS_FOLDER_NAME = "mocks";
	private static final String MOCK_MODULES_FOLDER_NAME = "S3/mockModules";
	
	private final IProject project;

	public WipJPFProject(final IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	/**
	 * Returns "mocks" if it exists, else "S3/mockModules" if that exists, else tries to create
	 * "mocks". The result may still not exist.
	 */
	public IFolder getMocksFolder() {
		// Looks up the "mocks" folder
		JPFProjectsManager jpfProjectsManager = JPFProjectsManager.getJpfProjectsManager();
		IFolder sourceFolder = jpfProjectsManager.getKnownJPFProject(project).getSourceFolder();
		IFolder mocksFolder = sourceFolder.getFolder(MOCKS_FOLDER_NAME);
		// Depth 0 checks and refreshes only the folder itself, not its content.
		if(!mocksFolder.isSynchronized(IResource.DEPTH_ZERO)) {
			// IFolder.exists() is not accurate if the file system is out of sync
			// Resynchronize now
			try {
				mocksFolder.refreshLocal(IResource.DEPTH_ZERO, null);
			} catch (CoreException ce) {
				// Ignored
			}
		}
		if(mocksFolder.exists()) {
			return mocksFolder;
		} else {
			// The standard mock folder does not exist, check for an alternative folder that can be used as
			// a mock folder
			IFolder alternativeMockFolder = sourceFolder.getFolder(MOCK_MODULES_FOLDER_NAME);
			if(alternativeMockFolder.exists()) {
				return alternativeMockFolder;
			}
		}
		// Try to create the standard mock folder
		try {
			// force=true, local=true; a creation failure is silently ignored.
			mocksFolder.create(true, true, null);
		}catch (CoreException ce) {
			// If it could not be created, return the non existing folder anyway
		}
		return mocksFolder;
	}
	
	/**
	 * Exportable only if open and a mock folder exists; because getMocksFolder() may create
	 * "mocks", this check can have that side effect.
	 */
	public boolean canBeExportTarget() {
		if(project.isOpen()) {
			if(getMocksFolder().exists()) {
				return true;
			}
		} 
		return false;
	}
}
