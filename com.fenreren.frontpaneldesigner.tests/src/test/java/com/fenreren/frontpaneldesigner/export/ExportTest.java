/*
 * Covers exporting a front panel project into a WIP JPF project's mocks folder. The tests cover
 * the export operation, the export wizard page's validation messages, a finish that fails after
 * validation has passed, project closing, the build-script entry points and the choice of mocks
 * folder. JPF targets are plain projects with the JPF nature and a source folder. Outcomes are
 * read from the files export leaves behind, from the page's error message or from the Defect
 * thrown.
 */
package com.fenreren.frontpaneldesigner.export;

import static com.fenreren.frontpaneldesigner.Fixtures.VALID_BODY;
import static com.fenreren.frontpaneldesigner.Fixtures.fp;
import static com.fenreren.frontpaneldesigner.Fixtures.jpfProject;
import static com.fenreren.frontpaneldesigner.Fixtures.newFrontPanelProject;
import static com.fenreren.frontpaneldesigner.Fixtures.project;
import static com.fenreren.frontpaneldesigner.Fixtures.ui;
import static com.fenreren.frontpaneldesigner.Fixtures.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenreren.frontpaneldesigner.ant.CreateNewFrontPanelProject;
import com.fenreren.frontpaneldesigner.ant.ExportFrontPanelProject;
import com.fenreren.frontpaneldesigner.exception.Defect;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProjectsManager;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.std.records.PlatformSelector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

public class ExportTest {

	/**
	 * The first name is the extension jar that export writes and entries opens; export is expected
	 * to copy the other two beside it.
	 */
	private static final String[] JARS = { "mockFPWidgetsExtension.jar", "mockFP.jar", "mockFPWidgets.jar" };

	/**
	 * Checks that all three jars exist, then returns the sorted entry names of the extension jar
	 * plus one extra element: the full text of its front-panel-file-name.properties, so callers
	 * can test that content with contains.
	 */
	private static Set<String> entries(IFolder mocks) throws Exception {
		for (String jar : JARS) {
			assertTrue(mocks.getFile(jar).getLocation().toFile().isFile(), jar);
		}
		try (JarFile jar = new JarFile(mocks.getFile(JARS[0]).getLocation().toFile())) {
			Set<String> entries = new TreeSet<>(Collections.list(jar.entries()).stream().map(e -> e.getName()).toList());
			// Set.contains matches whole strings, so a check for
			// "front-panel-file-name=Exported.fp" needs the file to hold exactly that text, with
			// no trailing newline.
			entries.add(new String(jar.getInputStream(jar.getEntry("front-panel-file-name.properties")).readAllBytes(), "UTF-8"));
			return entries;
		}
	}

	@Test
	public void exportWritesTheExtensionJarAndCopiesTheBundledJarsIntoMocks() throws Exception {
		IProject project = newFrontPanelProject("Exported");
		IFile fpFile = write(project, "definitions/Exported.fp", fp(FrontPanelProject.XML_NAMESPACE, VALID_BODY));
		// A Java source in src, expected to appear compiled as p/Init.class in the jar.
		write(project, "src/p/Init.java", "package p; public class Init {}");
		IProject jpf = jpfProject("Jpf");
		new ExportFrontPanelOperation(fpFile, new FrontPanelProject(project), new WipJPFProject(jpf)).run(new NullProgressMonitor());

		Set<String> entries = entries(jpf.getFolder("source/mocks"));
		for (String entry : new String[] { "skin.png", "p/Init.class", "Exported.fp", "widgets.desc", "front-panel-file-name.properties",
				"front-panel-file-name=Exported.fp" }) {
			assertTrue(entries.contains(entry), entry + " in " + entries);
		}
		// Entries are expected at the jar root under their file names, with no project folder
		// prefix.
		assertTrue(entries.stream().noneMatch(e -> e.startsWith("resources/") || e.startsWith("bin/") || e.startsWith("definitions/")));
	}

	@Test
	public void exportPageValidatesTheFileAndTheJpfProject() throws Exception {
		IProject project = newFrontPanelProject("Page");
		IFile fpFile = write(project, "definitions/Page.fp", fp(FrontPanelProject.XML_NAMESPACE, VALID_BODY));
		// The build runs first, so the page sees the .fp file already checked and free of error
		// markers.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		IProject jpf = jpfProject("PageJpf");
		IProject closed = jpfProject("ClosedJpf");
		closed.close(null);
		ui(() -> {
			ExportFrontPanelWizardPage page = new ExportFrontPanelWizardPage(new StructuredSelection(fpFile));
			Shell shell = new Shell();
			page.createControl(shell);
			// With no JPF chosen yet, this is the message the page reports.
			assertEquals(ExportMessagesPro.Message_ExportErrorMissingJPFProject, page.getErrorMessage());
			Field field = ExportFrontPanelWizardPage.class.getDeclaredField("wipJPFSelector");
			field.setAccessible(true);
			PlatformSelector selector = (PlatformSelector) field.get(page);
			// The selector field is private, so reflection reaches it and initialize sets the
			// choice a user would make; a closed JPF project is expected to count as not complete.
			selector.initialize(new WipJPF(closed));
			assertEquals(ExportMessagesPro.Message_ExportErrorJPFProjectNotComplete, page.getErrorMessage());
			selector.initialize(new WipJPF(jpf));
			assertNull(page.getErrorMessage());
			assertTrue(page.isPageComplete());
			assertEquals(jpf, page.getWipJPFProject().getProject());

			Field textField = ExportFrontPanelWizardPage.class.getDeclaredField("textFpFile");
			textField.setAccessible(true);
			Text text = (Text) textField.get(page);
			IFile plain = write(project("Plain"), "a.fp", "");
			// A workspace path typed into the text field is expected to resolve to its IFile, and
			// a file outside any front panel project is refused.
			text.setText(plain.getFullPath().toString());
			assertEquals(plain, page.getFPFile());
			assertEquals(ExportMessagesPro.Message_ExportErrorMissingFPProject, page.getErrorMessage());
			text.setText(fpFile.getFullPath().toString());
			assertNull(page.getErrorMessage());

			// Setting fpFile directly and calling fpFileChanged recomputes the message, which
			// covers the null and plain-project cases without the text field.
			page.fpFile = null;
			page.fpFileChanged();
			assertEquals(ExportMessagesPro.Message_ExportErrorMissingFPFile, page.getErrorMessage());
			page.fpFile = write(project("Plain"), "a.fp", "");
			page.fpFileChanged();
			assertEquals(ExportMessagesPro.Message_ExportErrorMissingFPProject, page.getErrorMessage());
			// Content that is not XML leaves an error after the build, so the front panel project
			// is reported as not complete.
			page.fpFile = write(project, "definitions/Page.fp", "not xml");
			project.build(IncrementalProjectBuilder.FULL_BUILD, null);
			page.fpFileChanged();
			assertEquals(ExportMessagesPro.Message_ExportErrorFPProjectNotComplete, page.getErrorMessage());
			shell.dispose();
			return null;
		});
	}

	@Test
	public void finishShowsAFailureThatIsNotAnExportError() throws Exception {
		IProject project = newFrontPanelProject("Failing");
		IFile fpFile = write(project, "definitions/Failing.fp", fp(FrontPanelProject.XML_NAMESPACE, VALID_BODY));
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		IProject jpf = jpfProject("FailingJpf");
		ui(() -> {
			ExportFrontPanelPWizard wizard = new ExportFrontPanelPWizard();
			wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(fpFile));
			WizardDialog dialog = new WizardDialog(new Shell(), wizard);
			dialog.create();
			ExportFrontPanelWizardPage page = (ExportFrontPanelWizardPage) wizard.getPages()[0];
			Field field = ExportFrontPanelWizardPage.class.getDeclaredField("wipJPFSelector");
			field.setAccessible(true);
			((PlatformSelector) field.get(page)).initialize(new WipJPF(jpf));
			assertTrue(page.isPageComplete());
			// Closing the JPF after the page is complete makes the export itself fail;
			// performFinish is expected to return false and show the failure as the page's error
			// message.
			jpf.close(null);
			assertFalse(wizard.performFinish());
			assertNotNull(page.getErrorMessage());
			dialog.close();
			return null;
		});
	}

	@Test
	public void closingAProjectIsHandledByTheProjectsManager() throws Exception {
		IProject project = newFrontPanelProject("Closed");
		assertNotNull(FrontPanelProjectsManager.getFPProjectsManager().getFrontPanelProject(project));
		List<IStatus> logged = new ArrayList<>();
		// Every status logged while the project closes is collected, and the test expects none.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			project.close(null);
		} finally {
			Platform.removeLogListener(listener);
		}
		assertTrue(logged.isEmpty(), logged.toString());
	}

	@Test
	public void buildScriptExportReadsTheJpfNameAndFallsBackToTheFirstFrontPanelFile() throws Exception {
		// As NewFrontPanelProjectTest shows for this form of call, it records the JPF name, here
		// ScriptJpf, and writes Scripted.fp.
		CreateNewFrontPanelProject.createNewFrontPanelProject("Scripted", "ScriptJpf", true, true);
		IProject jpf = jpfProject("ScriptJpf");
		// Missing.fp does not exist and no JPF name is passed. Export is expected to read the name
		// from the project and fall back to the project's first .fp file, Scripted.fp.
		ExportFrontPanelProject.exportFrontPanelProject("Scripted", "Missing.fp", null, true);
		assertTrue(entries(jpf.getFolder("source/mocks")).contains("front-panel-file-name=Scripted.fp"));
	}

	@Test
	public void buildScriptExportRefusesWhatItCannotExport() throws Exception {
		CreateNewFrontPanelProject.createNewFrontPanelProject("NoJpfName", null, true, true);
		// A project with no natures, used both as a source that is not a front panel project and
		// as a target that is not a JPF.
		project("NotAJpf");
		assertDefect("NoSuchProject", null, "must be contained in a Front Panel project");
		// ScriptJpf is named here, yet the message expected is the one about the source project.
		assertDefect("NotAJpf", "ScriptJpf", "must be contained in a Front Panel project");
		// NoJpfName was created with no JPF name and none is passed here, so no name is available.
		assertDefect("NoJpfName", null, "WipJPF project name must be specified");
		assertDefect("NoJpfName", "NotAJpf", "is not a WipJFP project");
	}

	/**
	 * Runs the build-script export with the given project and JPF names and expects a Defect whose
	 * message contains the given text.
	 */
	private static void assertDefect(String project, String jpf, String message) {
		Defect defect = assertThrows(Defect.class, () -> ExportFrontPanelProject.exportFrontPanelProject(project, "NoJpfName.fp", jpf, true));
		assertTrue(defect.getMessage().contains(message), defect.getMessage());
	}

	@Test
	public void mocksFolderIsMocksElseS3MockModulesElseANewMocks() throws Exception {
		IProject jpf = jpfProject("Mocks");
		IFolder mockModules = jpf.getFolder("source/S3");
		mockModules.create(true, true, null);
		mockModules = mockModules.getFolder("mockModules");
		mockModules.create(true, true, null);
		// With no mocks folder but with source/S3/mockModules present, that folder is chosen.
		assertEquals(mockModules, new WipJPFProject(jpf).getMocksFolder());

		// Deleting S3 removes mockModules as well, so the next lookup finds neither folder and is
		// expected to create source/mocks.
		mockModules.getParent().delete(true, null);
		IFolder mocks = new WipJPFProject(jpf).getMocksFolder();
		assertEquals(jpf.getFolder("source/mocks"), mocks);
		assertTrue(mocks.exists());
	}
}
