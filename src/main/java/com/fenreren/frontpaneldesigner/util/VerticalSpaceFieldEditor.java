/*
 * A LabelFieldEditor built with an empty string as its first argument and the given parent.
 */
package com.fenreren.frontpaneldesigner.util;

import org.eclipse.swt.widgets.Composite;

public class VerticalSpaceFieldEditor extends LabelFieldEditor {

	public VerticalSpaceFieldEditor(Composite parent) {
		super("", parent);
	}
	
}
