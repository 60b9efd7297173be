/*
 * Turns parser errors found in a source buffer into markers on a front panel file. Errors of one
 * kind become an info marker about the namespace. Every other error becomes an error marker and
 * sets a flag that hasError reports. Calling add without a source throws a Defect, so callers must
 * go through addErrorOnSource.
 */
package com.fenreren.frontpaneldesigner;

import com.fenreren.frontpaneldesigner.exception.Defect;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;

import ist.generic.error.MilitsaError;
import ist.generic.error.ParserErrorHandler;

final class ProblemReportingErrorHandler implements ParserErrorHandler {
	private final FrontPanelFile frontPanelFile;
	private boolean hadError = false;
		
	public ProblemReportingErrorHandler(FrontPanelFile frontPanelFile) {
		this.frontPanelFile = frontPanelFile;
	}
	
	public void add(MilitsaError error) {
		throw new Defect("com.fenreren.frontpaneldesigner.ProblemReportingErrorHandler not expecting add(error) with error: " + error.getErrorMessage(), null);
	}

	public void addErrorOnSource(char[] source, String fileName, MilitsaError error) {
		int lineNumber = lineNumber(source, error);
		if(error.kind == 26) { // deprecated namespace: reported as info, not as error
			frontPanelFile.addInfoMarker(lineNumber, "The namespace you are using is deprecated.\nReplace with " + FrontPanelProject.XML_NAMESPACE + " and adjust schema referenced to .fp1.0.xsd");
		} else {
			// Once set, the flag stays true for the life of this handler; info markers never set
			// it.
			hadError = true;
			frontPanelFile.addErrorMarker(lineNumber, error.startPosition(), error.stopPosition(), error.getErrorMessage());
		}
	}
	
	private int lineNumber(char[] source, MilitsaError error) {
		String linesUpToError = new String(source).substring(0, error.startPosition());
		return linesUpToError.split("\n", -1).length;
	}

	public boolean outputError() {
		return false;
	}

	public boolean hasError() {
		return hadError;
	}

}
