/*
 * Shows a single label spanning every column of a preference page's grid. Load, default and store
 * do nothing, since no preference value sits behind it.
 */
package com.fenreren.frontpaneldesigner.util;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A field editor that only shows a label across the page; it has no preference to edit.
 */
public class LabelFieldEditor extends FieldEditor {

	private Label label;

	public LabelFieldEditor(String value, Composite parent) {
		// The preference name "label" is fixed for every instance. The value argument becomes the
		// label's text.
		super("label", value, parent);
	}

	/**
	 * This depends on doFillIntoGrid having run first, because that method creates label and its
	 * GridData.
	 */
	@Override
	protected void adjustForNumColumns(int numColumns) {
		((GridData) label.getLayoutData()).horizontalSpan = numColumns;
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// getLabelControl creates the label with the text given to the constructor.
		label = getLabelControl(parent);
		GridData gridData = new GridData();
		gridData.horizontalSpan = numColumns;
		label.setLayoutData(gridData);
	}

	@Override
	public int getNumberOfControls() {
		// One control, matching the single label that doFillIntoGrid adds.
		return 1;
	}

	@Override
	protected void doLoad() {
	}

	@Override
	protected void doLoadDefault() {
	}

	@Override
	protected void doStore() {
	}
}
