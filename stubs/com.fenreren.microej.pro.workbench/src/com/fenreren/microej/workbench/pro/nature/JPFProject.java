/*
 * Stand-in for the maker's WIP JPF project: its sources are in its folder "source".
 */
package com.fenreren.microej.workbench.pro.nature;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

public class JPFProject {

	public static final String SOURCE_FOLDER_NAME = "source";

	private final IProject project;

	JPFProject(IProject project) {
		this.project = project;
	}

	public IFolder getSourceFolder() {
		return project.getFolder(SOURCE_FOLDER_NAME);
	}
}
