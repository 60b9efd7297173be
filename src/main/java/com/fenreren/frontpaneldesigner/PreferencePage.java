/*
 * Builds the Front Panel Designer preference page on the plug-in's preference store, showing a
 * spacer and a note about Designer Mode.
 */
package com.fenreren.frontpaneldesigner;

import com.fenreren.frontpaneldesigner.util.LabelFieldEditor;
import com.fenreren.frontpaneldesigner.util.VerticalSpaceFieldEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public PreferencePage() {
		super(GRID);
	}

	@Override
	public void init(IWorkbench workbench) {
		// The store comes from the running Activator instance, so init needs the plug-in to have
		// started.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Select options for the Front Panel Designer.");
	}

	@Override
	protected void createFieldEditors() {
		addField(new VerticalSpaceFieldEditor(getFieldEditorParent()));
		addField(new LabelFieldEditor("Designer Mode allows the Front Panel Designer to be used without a work-in-progress JPF.", getFieldEditorParent()));
	}

}
