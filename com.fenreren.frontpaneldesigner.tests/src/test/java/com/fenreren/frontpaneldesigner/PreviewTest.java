/*
 * Opens the preview view and then an .fp file in a text editor. It checks that the view takes the
 * file as its subject and sizes its canvas to the skin. It then clicks inside the push widget and
 * expects the decoded button event on the preview console.
 */
package com.fenreren.frontpaneldesigner;

import static com.fenreren.frontpaneldesigner.Fixtures.VALID_BODY;
import static com.fenreren.frontpaneldesigner.Fixtures.fp;
import static com.fenreren.frontpaneldesigner.Fixtures.newFrontPanelProject;
import static com.fenreren.frontpaneldesigner.Fixtures.ui;
import static com.fenreren.frontpaneldesigner.Fixtures.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;

import ej.duik.swt.SWTDeviceViewer;

import java.lang.reflect.Field;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

public class PreviewTest {

	@Test
	public void previewFollowsTheActiveEditorAndTracesDecodedInput() throws Exception {
		IFile file = write(newFrontPanelProject("Previewed"), "definitions/Previewed.fp", fp(FrontPanelProject.XML_NAMESPACE, VALID_BODY));
		SWTDeviceViewer viewer = ui(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			FrontPanelPreview view = (FrontPanelPreview) page.showView("com.fenreren.frontpaneldesigner.FrontPanelPreview");
			IDE.openEditor(page, file, "org.eclipse.ui.DefaultTextEditor");
			// The view is expected to follow the newly active editor and take the file's name as
			// its title.
			assertEquals("Previewed.fp", view.getPartName());
			Field field = FrontPanelPreview.class.getDeclaredField("swtDeviceViewer");
			field.setAccessible(true);
			return (SWTDeviceViewer) field.get(view);
		});
		// 120 by 80 is the skin size that newFrontPanelProject writes.
		assertEquals(new Point(120, 80), ui(() -> viewer.canvas.getSize()));

		// a click on the push button, id 3, at (10, 10) sized 20x20
		ui(() -> {
			Event event = new Event();
			// (15, 15) lies inside the push, which spans 10 to 30 on both axes.
			event.x = 15;
			event.y = 15;
			event.button = 1;
			viewer.canvas.notifyListeners(SWT.MouseDown, event);
			return null;
		});
		String console = "";
		// The console text arrives asynchronously, so it is polled up to 100 times at 100 ms
		// intervals, about 10 seconds, and read on the UI thread each time.
		for (int i = 0; i < 100 && !console.contains("Button 3 pressed"); i++) {
			Thread.sleep(100);
			console = ui(() -> FrontPanelPreviewConsole.getConsole().getDocument().get());
		}
		assertTrue(console.contains("Button 3 pressed"), console);
	}
}
