/*
 * Builds the workspace state the tests run against. It makes front panel projects through the
 * wizard's own operation and plain or JPF projects with chosen natures. It writes or overwrites
 * files through the workspace API, and it supplies a generated skin image and the text of .fp
 * files. problems reads the markers a build leaves, and ui runs test code on the SWT display
 * thread, passing its result or failure back to the calling thread.
 */
package com.fenreren.frontpaneldesigner;

import static org.junit.jupiter.api.Assertions.fail;

import com.fenreren.frontpaneldesigner.new_.NewFrontPanelOperation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * Projects and files for the tests, made as a user makes them.
 */
public class Fixtures {

	/**
	 * Nature id that jpfProject gives its projects, which the export tests use as WIP JPF targets.
	 */
	public static final String JPF_NATURE = "com.fenreren.microej.pro.workbench.jpfNature";
	/**
	 * Well-formed widget elements. The push with id 3, at (10, 10) and sized 20 by 20, is the
	 * target PreviewTest clicks, and the key nested in the keypad exercises a contained widget
	 * type.
	 */
	public static final String VALID_BODY = "\t\t<push id=\"3\" x=\"10\" y=\"10\" width=\"20\" height=\"20\"/>\n"
			+ "\t\t<led x=\"40\" y=\"10\" width=\"10\" height=\"10\" on=\"true\"/>\n"
			+ "\t\t<keypad x=\"0\" y=\"40\" width=\"60\" height=\"30\"><key id=\"1\" x=\"5\" y=\"45\" width=\"10\" height=\"10\"/></keypad>\n";

	/** An .fp file in the namespace given, its skin resources/skin.png, with the body given. */
	public static String fp(String namespace, String body) {
		return "<?xml version=\"1.0\"?>\n<frontpanel xmlns=\"" + namespace + "\">\n\t<description file=\"widgets.desc\"/>\n"
				+ "\t<device name=\"board\" skin=\"skin.png\">\n\t<body>\n" + body + "\t</body>\n\t</device>\n</frontpanel>\n";
	}

	/** A new front panel project, made by the operation of the New Front Panel Project wizard. */
	public static IProject newFrontPanelProject(String name) throws Exception {
		IWorkspaceDescription description = ResourcesPlugin.getWorkspace().getDescription();
		// With autobuild off, markers appear only when a test calls build, so each assertion sees
		// the result of a known build.
		description.setAutoBuilding(false);
		ResourcesPlugin.getWorkspace().setDescription(description);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Project names repeat across test classes in the same workspace, so any earlier project
		// is deleted, contents included, before the new one is made.
		if (project.exists()) {
			project.delete(true, null);
		}
		new NewFrontPanelOperation(project, null).run(new NullProgressMonitor());
		// The skin is 120 by 80, which is the device size and canvas size the preview and build
		// tests expect.
		writeSkin(project, 120, 80);
		return project;
	}

	public static IProject project(String name, String... natures) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, null);
		}
		project.create(null);
		// The description can only be read and set on an open project.
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(natures);
		project.setDescription(description, null);
		return project;
	}

	/** A WIP JPF project with its source folder. */
	public static IProject jpfProject(String name) throws CoreException {
		IProject project = project(name, JPF_NATURE);
		project.getFolder("source").create(true, true, null);
		return project;
	}

	public static IFile write(IProject project, String path, String contents) throws CoreException {
		return write(project, path, new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8)));
	}

	public static IFile write(IProject project, String path, InputStream contents) throws CoreException {
		IFile file = project.getFile(path);
		IContainer parent = file.getParent();
		// Only the immediate parent folder is created, so every folder above it must already
		// exist; a file directly in the project skips this step, because its parent is the
		// project.
		if (parent instanceof IFolder && !parent.exists()) {
			((IFolder) parent).create(true, true, null);
		}
		if (file.exists()) {
			// An existing file is overwritten in place without keeping local history, which lets
			// tests rewrite the same path.
			file.setContents(contents, true, false, null);
		} else {
			file.create(contents, true, null);
		}
		return file;
	}

	public static void writeSkin(IProject project, int width, int height) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank RGB image of the given size, encoded as PNG in memory.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		write(project, "resources/skin.png", new ByteArrayInputStream(png.toByteArray()));
	}

	public static IMarker[] problems(IResource resource) throws CoreException {
		// Returns every marker of PROBLEM type or a subtype, on the resource and, for containers,
		// on all resources below it.
		return resource.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
	}

	/** Runs on the UI thread and returns its result, rethrowing what it throws. */
	public static <T> T ui(Callable<T> callable) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// syncExec blocks until the runnable has run, so both references are filled once it
		// returns.
		Display.getDefault().syncExec(() -> {
			try {
				result.set(callable.call());
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		// Errors, failed assertions among them, are rethrown unchanged so their message reaches
		// the report; any other throwable is wrapped by fail. When the callable returns null, so
		// does ui.
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			fail(failure.get());
		}
		return result.get();
	}
}
