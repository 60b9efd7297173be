/*
 * Contract for writing a new front panel file into a definitions folder and returning the handle
 * of the created file.
 */
package com.fenreren.frontpaneldesigner.new_;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

public interface FrontPanelFileGenerator {

	// contains alias definitions
	String FRONT_PANEL_FILE = "fp";
	/**
	 * Resolves to ".fp", which generators append to the base name.
	 */
	String FRONT_PANEL_FILE_EXTENSION = "." + FRONT_PANEL_FILE;

	IFile generate(String name, IFolder definitionsFolder) throws CoreException;

}
