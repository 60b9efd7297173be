/*
 * Turns a workspace .fp resource into a DUIK Device for preview and reports problems as markers on
 * that resource. createDeviceOrDummy clears old problem markers and builds a class loader over the
 * file's folder, its sibling bin and resources folders and the bundled mock widgets jar. It then
 * parses with DUIKParser, and ProblemReportingErrorHandler receives this object so it can reach
 * the marker methods. Handled failures yield a dummy device instead of an exception.
 */
package com.fenreren.frontpaneldesigner;

import com.fenreren.frontpaneldesigner.exception.Defect;
import com.fenreren.frontpaneldesigner.exception.DefectiveJPFException;
import com.fenreren.frontpaneldesigner.exception.InvalidWidgetsJarPathException;
import com.fenreren.frontpaneldesigner.exception.MissingAssociatedJpfProjectException;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.frontpaneldesigner.util.FileOnClasspath;
import com.fenreren.microej.tools.PluginToolBox;

import ej.duik.Device;
import ej.duik.UnhandledEventHandlerManager;
import ej.duik.parser.ClassChecker;
import ej.duik.parser.DUIKParser;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class FrontPanelFile {

	private final static String FRONT_PANEL_NATURE_ID = "com.fenreren.frontpaneldesigner.projectnature";
	private final IResource fpFileResource;
	private final FrontPanelProject frontPanelProject;

	public FrontPanelFile(IResource fpFileResource) {
		this.fpFileResource = fpFileResource;
		this.frontPanelProject = new FrontPanelProject(fpFileResource.getProject());
	}

	/**
	 * A 1 by 1 device stands in whenever no parsed device is available, so callers of
	 * createDeviceOrDummy receive a Device rather than null.
	 */
	public static Device dummyDevice() {
		return new Device(1, 1);
	}

	public IPath getFullPath() {
		return fpFileResource.getFullPath();
	}

	/**
	 * Marks an error at a line and character range. A failure to create the marker is rethrown as
	 * an unchecked Defect.
	 */
	public void addErrorMarker(int lineNumber, int startPosition, int stopPosition, String errorMessage) {
		try {
			IMarker m = createErrorMarker(errorMessage);
			m.setAttribute(IMarker.LINE_NUMBER, lineNumber);
			m.setAttribute(IMarker.CHAR_START, startPosition);
			m.setAttribute(IMarker.CHAR_END, stopPosition);
		} catch (CoreException e) {
			throw new Defect("Unable to create marker", e);
		}
	}

	private IMarker addErrorMarker(String errorMessage) {
		try {
			return createErrorMarker(errorMessage);
		} catch (CoreException e) {
			throw new Defect("Unable to create marker", e);
		}
	}

	private IMarker createErrorMarker(String errorMessage) throws CoreException {
		IMarker m = fpFileResource.createMarker(IMarker.PROBLEM);
		m.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
		m.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		m.setAttribute(IMarker.MESSAGE, errorMessage);
		return m;
	}

	public void addInfoMarker(int lineNumber, String message) {
		try {
			IMarker m = createInfoMarker(message);
			m.setAttribute(IMarker.LINE_NUMBER, lineNumber);
		} catch (CoreException e) {
			throw new Defect("Unable to create marker", e);
		}
	}

	private IMarker createInfoMarker(String message) throws CoreException {
		IMarker m = fpFileResource.createMarker(IMarker.PROBLEM);
		m.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
		m.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
		m.setAttribute(IMarker.MESSAGE, message);
		return m;
	}

	public Device createDeviceOrDummy() {
		try {
			try {
				// Clean the markers.
				if (fpFileResource.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE).length > 0) {
					fpFileResource.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
				}
			} catch (CoreException e) {
				throw new Defect("Could not remove markers", e);
			}

			// Replaces a static handler shared by all DUIK users, so runtime exceptions DUIK
			// reports as unhandled events are dropped.
			UnhandledEventHandlerManager.handler = new IgnoreUnhandledEventHandler();
			URLClassLoader urlClassLoader = getClassLoaderForAllResources();
			ProblemReportingErrorHandler errorHandler = new ProblemReportingErrorHandler(this);
			DUIKParser duikParser = new DUIKParser(getName(), urlClassLoader, errorHandler, new ClassChecker() {
				@Override
				public boolean exists(String className) {
					return frontPanelProject.containsClass(className);
				}
			});
			Device device = duikParser.generate();
			// When the handler recorded errors, any partly built device is disposed and the dummy
			// is shown instead. A NullPointerException from dispose is swallowed.
			if (errorHandler.hasError()) {
				try {
					if (device != null)
						device.dispose();
				} catch (NullPointerException e) {
					// nothing to worry about
				}
				return dummyDevice();
			} else {
				if (device != null)
					return device;
				else {
					// A null device with no reported error still gets a generic marker, so the
					// user learns why nothing is shown.
					addErrorMarker("Could not parse front panel file");
					return dummyDevice();
				}

			}
		} catch (MissingAssociatedJpfProjectException e) {
			addErrorMarker("Unable to display preview: " + e.getMessage());
			return dummyDevice();
		} catch (DefectiveJPFException e) {
			addErrorMarker("Unable to display preview: " + e.getMessage());
			return dummyDevice();
		} catch (InvalidWidgetsJarPathException e) {
			addErrorMarker("Unable to display preview: " + e.getMessage());
			return dummyDevice();
		}
	}

	/**
	 * The URL order sets lookup priority among the added entries: folder, bin, resources, then the
	 * mock widgets jar. The parent is the DUIKParser class loader, so by standard delegation its
	 * classes are found before any of these.
	 */
	public URLClassLoader getClassLoaderForAllResources() throws DefectiveJPFException, MissingAssociatedJpfProjectException, InvalidWidgetsJarPathException {

		FileOnClasspath fileOnClasspath = new FileOnClasspath(fpFileUri());
		URL[] combinedArrayOfUrls = new URL[] {
				fileOnClasspath.folderUrl(),
				fileOnClasspath.siblingFolderPathUrl("bin"),
				fileOnClasspath.siblingFolderPathUrl("resources"),
				PluginToolBox.getBundleURL(Activator.getDefault(), Activator.MOCK_FP_WIDGETS_JAR_PATH) };
		return new URLClassLoader(combinedArrayOfUrls, DUIKParser.class.getClassLoader());
	}

	private URI fpFileUri() {
		return fpFileResource.getLocation().toFile().toURI();
	}

	public FrontPanelProject frontPanelProject() {
		return frontPanelProject;
	}

	public String getName() {
		return fpFileResource.getName();
	}

	public static boolean isFpFile(IResource resource) {
		try {
			// Requires both the fp extension and the front panel nature on the enclosing project.
			// A CoreException from the nature check counts as not an fp file.
			if ("fp".equals(resource.getFileExtension()) && resource.getProject().hasNature(FRONT_PANEL_NATURE_ID)) {
				// if it is of type 'fp' and of nature 'fp' then it must be one.
				return true;
			} else {
				return false;
			}
		} catch (CoreException e) {
			return false;
		}
	}

	public boolean exists() {
		return fpFileResource.exists();
	}

	/**
	 * Builds a fresh class loader on each call, so a rebuilt decoder class is picked up. Throws if
	 * the class or its toString(int) method is missing.
	 */
	public Method eventToStringMethod() throws Exception {
		URLClassLoader urlClassLoader = getClassLoaderForAllResources();
		Class<?> eventClass = urlClassLoader.loadClass("com.fenreren.inputs.EventDecoder");
		return eventClass.getMethod("toString", new Class<?>[] { int.class });
	}

}
