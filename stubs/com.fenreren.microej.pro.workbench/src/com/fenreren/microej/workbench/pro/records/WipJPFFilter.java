/*
 * Stand-in for the maker's filter of platforms: keeps the open WIP JPF projects.
 */
package com.fenreren.microej.workbench.pro.records;

import com.fenreren.microej.workbench.pro.nature.JPFNature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class WipJPFFilter {

	public boolean accept(IProject project) {
		try {
			return project.isOpen() && project.hasNature(JPFNature.ID);
		} catch (CoreException e) {
			return false;
		}
	}
}
