/*
 * Runs a progress task in the given context without forking and without a cancel option, and
 * rethrows either checked failure as a Defect whose message mentions exporting.
 */
package com.fenreren.frontpaneldesigner.util;

import com.fenreren.frontpaneldesigner.exception.Defect;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class RunWithProgress {

	public static void runWithProgress(IRunnableContext container, IRunnableWithProgress thingToRunWithProgress) {
		try {
			container.run(false, false, thingToRunWithProgress);
		} catch (InvocationTargetException e1) {
			throw new Defect("Unexpected InvocationTargetException while exporting", e1);
		} catch (InterruptedException e1) {
			throw new Defect("Unexpectedly interrupted while exporting", e1);
		}
	}

}
