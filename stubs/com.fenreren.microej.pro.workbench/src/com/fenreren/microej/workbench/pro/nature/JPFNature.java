/*
 * Stand-in for the maker's nature of WIP JPF projects; it adds no builder.
 */
package com.fenreren.microej.workbench.pro.nature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class JPFNature implements IProjectNature {

	public static final String ID = "com.fenreren.microej.pro.workbench.jpfNature";

	private IProject project;

	@Override
	public void configure() {
	}

	@Override
	public void deconfigure() {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
