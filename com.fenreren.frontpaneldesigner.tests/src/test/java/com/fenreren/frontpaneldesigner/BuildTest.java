/*
 * Checks the front panel builder and its error reporting. Full and incremental builds run over .fp
 * files written into fresh front panel projects, and the tests then read the problem markers those
 * builds leave. Autobuild is off in Fixtures, so markers change only on the explicit project.build
 * calls here or, in the dummy-device case, on createDeviceOrDummy. The last test drives
 * ProblemReportingErrorHandler directly, with errors placed against an in-memory source.
 */
package com.fenreren.frontpaneldesigner;

import static com.fenreren.frontpaneldesigner.Fixtures.VALID_BODY;
import static com.fenreren.frontpaneldesigner.Fixtures.fp;
import static com.fenreren.frontpaneldesigner.Fixtures.newFrontPanelProject;
import static com.fenreren.frontpaneldesigner.Fixtures.problems;
import static com.fenreren.frontpaneldesigner.Fixtures.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenreren.frontpaneldesigner.exception.Defect;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;

import ist.generic.error.MilitsaError;

import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.junit.jupiter.api.Test;

public class BuildTest {

	/**
	 * Same push as VALID_BODY, but the led carries a colour attribute in place of on; the build is
	 * expected to mark that attribute, and only it, as the file's one error.
	 */
	private static final String FAULTY_BODY = "\t\t<push id=\"3\" x=\"10\" y=\"10\" width=\"20\" height=\"20\"/>\n"
			+ "\t\t<led x=\"40\" y=\"10\" width=\"10\" height=\"10\" colour=\"red\"/>\n";

	@Test
	public void buildMarksErrorsAtTheirLineTheOldNamespaceAsInfoAndACleanFileNot() throws Exception {
		IProject project = newFrontPanelProject("Built");
		IFile faulty = write(project, "definitions/Built.fp", fp(FrontPanelProject.XML_NAMESPACE, FAULTY_BODY));
		// A namespace other than XML_NAMESPACE is expected to raise an info marker, not an error,
		// whose message names the current namespace.
		IFile old = write(project, "definitions/Old.fp", fp("http://www.vendor.example", VALID_BODY));
		IFile clean = write(project, "definitions/Clean.fp", fp(FrontPanelProject.XML_NAMESPACE, VALID_BODY));
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);

		IMarker[] errors = problems(faulty);
		assertEquals(1, errors.length);
		assertEquals(IMarker.SEVERITY_ERROR, errors[0].getAttribute(IMarker.SEVERITY));
		assertEquals(7, errors[0].getAttribute(IMarker.LINE_NUMBER));
		String text = fp(FrontPanelProject.XML_NAMESPACE, FAULTY_BODY);
		// The marker's character range is an offset pair into the file text, so slicing the same
		// generated string by it must give exactly the bad attribute.
		assertEquals("colour=\"red\"", text.substring((int) errors[0].getAttribute(IMarker.CHAR_START), (int) errors[0].getAttribute(IMarker.CHAR_END)));

		IMarker[] infos = problems(old);
		assertEquals(1, infos.length);
		assertEquals(IMarker.SEVERITY_INFO, infos[0].getAttribute(IMarker.SEVERITY));
		assertEquals(2, infos[0].getAttribute(IMarker.LINE_NUMBER));
		assertTrue(infos[0].getAttribute(IMarker.MESSAGE, "").contains(FrontPanelProject.XML_NAMESPACE));

		assertEquals(0, problems(clean).length);
	}

	@Test
	public void incrementalBuildRebuildsChangedFrontPanelFilesOnlyUnlessAnotherFileChanged() throws Exception {
		IProject project = newFrontPanelProject("Incremental");
		IFile faulty = write(project, "definitions/A.fp", fp(FrontPanelProject.XML_NAMESPACE, FAULTY_BODY));
		IFile other = write(project, "definitions/B.fp", fp(FrontPanelProject.XML_NAMESPACE, VALID_BODY));
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(1, problems(faulty).length);

		// A is mended behind the workspace's back: only a build of A itself sees it.
		Files.writeString(faulty.getLocation().toFile().toPath(), fp(FrontPanelProject.XML_NAMESPACE, VALID_BODY));
		// The java.nio write to A gives the workspace no delta for it, while B's trailing space is
		// a real change; the incremental build is expected to recheck B alone and leave A's old
		// error marker in place.
		write(project, "definitions/B.fp", fp(FrontPanelProject.XML_NAMESPACE, VALID_BODY + " "));
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertEquals(1, problems(faulty).length);
		assertEquals(0, problems(other).length);

		// A change to a file that is not a front panel file is expected to make the next
		// incremental build check every .fp file again; that build reads A's mended text and drops
		// its marker.
		write(project, "resources/notes.txt", "any other file");
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		assertEquals(0, problems(faulty).length);
	}

	@Test
	public void aFileWithoutDeviceGivesTheDummyDeviceAndItsMarker() throws Exception {
		IProject project = newFrontPanelProject("NoDevice");
		// Without a device element the file yields no device, so createDeviceOrDummy is expected
		// to return a 1 by 1 dummy and leave one marker.
		IFile file = write(project, "definitions/NoDevice.fp",
				"<frontpanel xmlns=\"" + FrontPanelProject.XML_NAMESPACE + "\"><description file=\"widgets.desc\"/></frontpanel>");
		FrontPanelFile frontPanelFile = new FrontPanelFile(file);
		ej.duik.Device device = frontPanelFile.createDeviceOrDummy();
		assertEquals(1, device.getWidth());
		assertEquals(1, device.getHeight());
		IMarker[] markers = problems(file);
		assertEquals(1, markers.length);
		assertEquals("Could not parse front panel file", markers[0].getAttribute(IMarker.MESSAGE));

		// The same FrontPanelFile object is reused, so the second call must read the new content,
		// take its width from the 120 by 80 skin the fixture writes and clear the earlier marker.
		write(project, "definitions/NoDevice.fp", fp(FrontPanelProject.XML_NAMESPACE, VALID_BODY));
		device = frontPanelFile.createDeviceOrDummy();
		assertEquals(120, device.getWidth());
		assertEquals(0, problems(file).length);
	}

	@Test
	public void errorHandlerCountsLinesAndLeavesDeprecationOutOfErrors() throws Exception {
		IFile file = write(newFrontPanelProject("Handler"), "definitions/Handler.fp", "a\nb\nc");
		ProblemReportingErrorHandler handler = new ProblemReportingErrorHandler(new FrontPanelFile(file));
		char[] source = "a\nb\nc".toCharArray();

		// An error with this code and a deprecation message must not set hasError.
		handler.addErrorOnSource(source, "Handler.fp", new MilitsaError(26, "deprecated", 0, 1));
		assertFalse(handler.hasError());
		handler.addErrorOnSource(source, "Handler.fp", new MilitsaError(3, "third line", 4, 5));
		assertTrue(handler.hasError());
		IMarker error = Arrays.stream(problems(file)).filter(m -> m.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR).findFirst().get();
		assertEquals(3, error.getAttribute(IMarker.LINE_NUMBER));
		assertEquals(4, error.getAttribute(IMarker.CHAR_START));
		// add without a source array is expected to throw Defect rather than place a marker.
		assertThrows(Defect.class, () -> handler.add(new MilitsaError(1, "no source", 0, 0)));
	}
}
