/*
 * Tests two pages on the display thread through Fixtures.ui. The first is the widgets jar chooser
 * of an existing project, which must accept the mock widgets jar, refuse the mock front panel jar
 * and release the jar file once it has checked it. The second is the preference page, whose
 * control tree is searched for an expected label.
 */
package com.fenreren.frontpaneldesigner;

import static com.fenreren.frontpaneldesigner.Fixtures.newFrontPanelProject;
import static com.fenreren.frontpaneldesigner.Fixtures.ui;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.microej.tools.PluginToolBox;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

public class PagesTest {

	@Test
	public void widgetsJarIsValidOnlyWithTheEventDecoder() throws Exception {
		FrontPanelProject project = new FrontPanelProject(newFrontPanelProject("Widgets"));
		ui(() -> {
			Shell shell = new Shell();
			WidgetsJarProviderChooser chooser = WidgetsJarProviderChooser.forExistingProject(project, shell, shell);
			// The path field is private, so reflection reaches it to set the text a user would
			// type.
			Field field = WidgetsJarProviderChooser.class.getDeclaredField("widgetsJarPathText");
			field.setAccessible(true);
			Text path = (Text) field.get(chooser);
			// A copy in a fresh temp folder gives a path that only this check opens, so isOpen
			// cannot match a handle the bundle holds on its own jar.
			Path jar = Files.copy(PluginToolBox.getBundleFile(Activator.getDefault(), Activator.MOCK_FP_WIDGETS_JAR_PATH).toPath(),
					Files.createTempDirectory("widgets").resolve("widgets.jar"));
			path.setText(jar.toString());
			assertTrue(chooser.isSelectedWidgetsJarPathValid());
			// isOpen reads /proc/self/fd, so this check works only on Linux.
			assertFalse(isOpen(jar), "the jar is left open");
			path.setText(PluginToolBox.getBundleFile(Activator.getDefault(), Activator.MOCK_FP_JAR_PATH).getPath());
			assertFalse(chooser.isSelectedWidgetsJarPathValid());
			shell.dispose();
			return null;
		});
	}

	@Test
	public void preferencePageShowsItsFields() {
		ui(() -> {
			Shell shell = new Shell();
			PreferencePage page = new PreferencePage();
			page.init(PlatformUI.getWorkbench());
			page.createControl(shell);
			// The exact label text is compared, so any change to the page's wording fails this
			// test.
			assertTrue(hasLabel(page.getControl(), "Designer Mode allows the Front Panel Designer to be used without a work-in-progress JPF."));
			shell.dispose();
			return null;
		});
	}

	/** Whether this process holds the file open, as Linux lists it. */
	private static boolean isOpen(Path file) throws IOException {
		// Each entry of /proc/self/fd links to a file this process has open; the match uses
		// Path.equals, so file must be in the same form the link resolves to.
		try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path descriptor : descriptors) {
				try {
					if (Files.readSymbolicLink(descriptor).equals(file)) {
						return true;
					}
				} catch (IOException closedMeanwhile) {
					// the listing's own descriptor
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first search of the control tree for a Label with exactly the given text.
	 */
	private static boolean hasLabel(Control control, String text) {
		if (control instanceof Label && text.equals(((Label) control).getText())) {
			return true;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				if (hasLabel(child, text)) {
					return true;
				}
			}
		}
		return false;
	}
}
