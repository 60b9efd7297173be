/*
 * Checks what a new front panel project contains, whether made by the wizard's operation or by the
 * build-script entry point. That covers folders, the .fp file, the generated schemas and
 * widgets.desc, natures, builder and a resolved classpath with the bundled jars. Other tests
 * validate the new .fp file against the schema written beside it and drive the wizard page's name
 * check. The last checks the classpath variable that points at the bundled jars.
 */
package com.fenreren.frontpaneldesigner.new_;

import static com.fenreren.frontpaneldesigner.Fixtures.newFrontPanelProject;
import static com.fenreren.frontpaneldesigner.Fixtures.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenreren.frontpaneldesigner.ant.CreateNewFrontPanelProject;
import com.fenreren.frontpaneldesigner.nature.FrontPanelBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

public class NewFrontPanelProjectTest {

	@Test
	public void newProjectHasItsFoldersFilesNaturesBuilderAndClasspath() throws Exception {
		IProject project = newFrontPanelProject("Panel");
		for (String folder : new String[] { "resources", "src", "definitions" }) {
			assertTrue(project.getFolder(folder).exists(), folder);
		}
		IFolder definitions = project.getFolder("definitions");
		assertTrue(definitions.getFile("Panel.fp").exists());
		// Each generated metadata file is expected to name all four widget aliases.
		for (String file : new String[] { ".fp1.0.xsd", ".fp.xsd", "widgets.desc" }) {
			String contents = new String(definitions.getFile(file).getContents().readAllBytes(), "UTF-8");
			for (String alias : new String[] { "push", "led", "keypad", "key" }) {
				assertTrue(contents.contains("name=\"" + alias + "\""), file + " names " + alias);
			}
		}
		assertTrue(project.hasNature("com.fenreren.frontpaneldesigner.projectnature"));
		assertTrue(project.hasNature(JavaCore.NATURE_ID));
		// The builder must be in the build spec, since the .fp files are checked during a project
		// build.
		assertTrue(Arrays.stream(project.getDescription().getBuildSpec()).anyMatch(c -> c.getBuilderName().equals(FrontPanelBuilder.BUILDER_ID)));

		// With false, an unresolvable entry makes the call throw instead of being skipped, so a
		// classpath variable that does not resolve fails the test here.
		IClasspathEntry[] resolved = JavaCore.create(project).getResolvedClasspath(false);
		for (String jar : new String[] { "mockFPWidgets.jar", "mockFP.jar" }) {
			// get throws when no resolved entry ends in the jar's name, which fails the test
			// before the isFile check.
			IPath path = Arrays.stream(resolved).map(IClasspathEntry::getPath).filter(p -> p.lastSegment().equals(jar)).findFirst().get();
			assertTrue(path.toFile().isFile(), path.toString());
		}
	}

	@Test
	public void newFrontPanelFileValidatesAgainstTheSchemaBesideIt() throws Exception {
		IFolder definitions = newFrontPanelProject("Valid").getFolder("definitions");
		// validate throws on the first schema violation, so the test passes only if the new file
		// is valid against .fp1.0.xsd.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(definitions.getFile(".fp1.0.xsd").getLocation().toFile()).newValidator()
				.validate(new StreamSource(definitions.getFile("Valid.fp").getLocation().toFile()));
	}

	@Test
	public void wizardPageRefusesATakenName() throws Exception {
		newFrontPanelProject("Taken");
		ui(() -> {
			NewFrontPanelWizard wizard = new NewFrontPanelWizard();
			WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
			dialog.create();
			NewFrontPanelWizardPage page = (NewFrontPanelWizardPage) wizard.getStartingPage();
			// The first Text in the page's control tree is taken as the project name field.
			Text name = firstText(page.getControl());
			// A name already used in the workspace must leave the page incomplete, with an error
			// message.
			name.setText("Taken");
			assertFalse(page.isPageComplete());
			assertNotNull(page.getErrorMessage());
			name.setText("Free");
			assertTrue(page.isPageComplete());
			dialog.close();
			return null;
		});
	}

	/**
	 * Depth-first search that returns the first Text found, or null when the tree holds none.
	 */
	private static Text firstText(Control control) {
		if (control instanceof Text) {
			return (Text) control;
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			Text text = firstText(child);
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void buildScriptCreatesAProjectWithItsJpfNameAndOverwritesIt() throws Exception {
		CreateNewFrontPanelProject.createNewFrontPanelProject("Scripted", "MyJpf", true, true);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Scripted");
		Properties properties = new Properties();
		// The JPF name given at creation is stored under jpf.project.name in
		// definitions/.jpf.properties.
		properties.load(project.getFile("definitions/.jpf.properties").getContents());
		assertEquals("MyJpf", properties.getProperty("jpf.project.name"));
		assertTrue(project.getFile("definitions/Scripted.fp").exists());

		// Creating again under the same name replaces the project. The nature stays, but with a
		// null JPF name and the last flag false, neither the .fp file nor the properties file
		// exists afterwards.
		CreateNewFrontPanelProject.createNewFrontPanelProject("Scripted", null, true, false);
		assertTrue(project.hasNature("com.fenreren.frontpaneldesigner.projectnature"));
		assertFalse(project.getFile("definitions/Scripted.fp").exists());
		assertFalse(project.getFile("definitions/.jpf.properties").exists());
	}

	@Test
	public void widgetsHomeVariableIsTheFolderOfTheBundledJars() {
		// The variable is expected to resolve to a folder that holds both bundled jars.
		File home = JavaCore.getClasspathVariable("FRONTPANEL_WIDGETS_HOME").toFile();
		assertTrue(new File(home, "mockFP.jar").isFile());
		assertTrue(new File(home, "mockFPWidgets.jar").isFile());
	}
}
