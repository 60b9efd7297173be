/*
 * Creates a new front panel definition file in a given folder and fills it with a fixed XML
 * template: a frontpanel root that refers to a widgets description file, and one device whose name
 * and skin attributes are left empty.
 */
package com.fenreren.frontpaneldesigner.new_;

import org.apache.tools.ant.filters.StringInputStream;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

public class EmptyFileGenerator implements FrontPanelFileGenerator {

	/**
	 * Template text with CRLF line endings; the body holds only a comment marking where alias
	 * definitions go.
	 */
	private static final String EMPTY_FILE =
			"<?xml version=\"1.0\"?>\r\n" +
			"<frontpanel \r\n" +
			"	xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n" +
			"	xmlns=\"http://xml.fenreren.com/ns/1.0/frontpanel\" \r\n" +
			"	xsi:schemaLocation=\"http://xml.fenreren.com/ns/1.0/frontpanel .fp1.0.xsd\">\r\n" +
			"	<description file=\"widgets.desc\"/>\r\n" +
			"	\r\n" +
			"	<device name=\"\" skin=\"\">\r\n" +
			"	<body>\r\n" +
			"		<!-- alias definitions start here -->\r\n" +
			"	</body>\r\n" +
			"	</device>\r\n" +
			"</frontpanel>";

	@Override
	public IFile generate(String name, IFolder definitionsFolder) throws CoreException {
		// The file name is the given name plus the .fp extension, so name demo gives demo.fp;
		// create throws CoreException if that file already exists.
		IFile emptyFile = definitionsFolder.getFile(name + FRONT_PANEL_FILE_EXTENSION);
		emptyFile.create(new StringInputStream(EMPTY_FILE), true, null);
		return emptyFile;
	}
}
