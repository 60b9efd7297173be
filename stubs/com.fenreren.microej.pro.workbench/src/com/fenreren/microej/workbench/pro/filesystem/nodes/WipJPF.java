/*
 * Stand-in for the maker's node of a WIP JPF project.
 */
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import org.eclipse.core.resources.IProject;

public class WipJPF {

	private final IProject project;

	public WipJPF(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}
}
