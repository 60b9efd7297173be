/*
 * Stand-in for the maker's manager of WIP JPF projects.
 */
package com.fenreren.microej.workbench.pro.nature;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.resources.IProject;

public class JPFProjectsManager {

	private static final JPFProjectsManager INSTANCE = new JPFProjectsManager();
	private final Map<IProject, JPFProject> jpfProjects = new WeakHashMap<>();

	public static JPFProjectsManager getJpfProjectsManager() {
		return INSTANCE;
	}

	public synchronized JPFProject getKnownJPFProject(IProject project) {
		return jpfProjects.computeIfAbsent(project, JPFProject::new);
	}
}
