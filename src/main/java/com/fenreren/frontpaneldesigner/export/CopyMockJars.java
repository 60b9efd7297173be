package com.fenreren.frontpaneldesigner.export;

import com.fenreren.frontpaneldesigner.Activator;
import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.export.ExportException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Copies the bundled mock jars into a folder, leaving any jar already present there as it is.
 */
public class CopyMockJars {
	
	/**
	 * Constructor
	 */
	public CopyMockJars() {
	}

	/**
	 * Copy the embedded jars (FP implementation, Widgets implementation) in the destination folder.
	 * @param destination the destination of the jars copy
	 * @param monitor progress monitor
	 * @throws CoreException
	 * @throws ExportException
	 */
	public void perform(IFolder destination, IProgressMonitor monitor) throws CoreException, ExportException {
		// The widgets jar is handled before the FP jar, so if the second copy fails the first one
		// stays in place.
		try {
			// copy the Widget implementation jar
			IFile mockFPWidgetsJarCopy = destination.getFile("mockFPWidgets.jar");
			createOrReplace("resources/mockFPWidgets.jar", mockFPWidgetsJarCopy, monitor);

			// copy the FP implementation jar
			IFile mockFPJarCopy = destination.getFile("mockFP.jar");
			createOrReplace("resources/mockFP.jar", mockFPJarCopy, monitor);
		} catch (IOException e) {
			// A bundled jar that cannot be opened is reported as an ExportException, so callers
			// handle one export error type.
			throw new ExportException().unexpectedIOError(e);
		}
	}

	// only creates the file when it does not exist yet
	private void createOrReplace(String source, IFile destination, IProgressMonitor monitor) throws CoreException, FileNotFoundException {
		if (!destination.exists()) {
			// The jar is read from the bundle's own files through a file stream, so the source
			// must be a real file and not a jar entry.
			destination.create(new FileInputStream(PluginToolBox.getBundleFile(Activator.getDefault(), source)), true, monitor);
		}
	}
	
}
