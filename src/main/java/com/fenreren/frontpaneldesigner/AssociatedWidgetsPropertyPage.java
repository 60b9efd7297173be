/*
 * Provides a project property page where the user picks the widgets jar for an existing front
 * panel project, and checks that choice when the user confirms. createContents resolves the
 * project from the page element, wraps it in a FrontPanelProject and gives it to
 * WidgetsJarProviderChooser. performOk later reads that chooser, so createContents must have run
 * first.
 */
package com.fenreren.frontpaneldesigner;

import com.fenreren.frontpaneldesigner.exception.Defect;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

public class AssociatedWidgetsPropertyPage extends PropertyPage implements IWorkbenchPropertyPage {

	private static final String ASSOCIATED_JPF_OR_WIDGETS_JAR_PROPERTY_PAGE_NAME = "Associated Widgets Property Page";
	private WidgetsJarProviderChooser widgetsJarChooser;
	private FrontPanelProject frontPanelProject;

	@Override
	protected Control createContents(Composite parent) {
		this.frontPanelProject = new FrontPanelProject(project());

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		widgetsJarChooser = WidgetsJarProviderChooser.forExistingProject(this.frontPanelProject, container, getShell());

		return container;
	}

	/**
	 * The page element may be the project itself or one of its natures. Any other element type
	 * throws a Defect, so the page cannot be built.
	 */
	private IProject project() {
		IAdaptable element = getElement();
		if (element instanceof IProject) {
			return (IProject) element;
		} else if (element instanceof IProjectNature) {
			return ((IProjectNature) element).getProject();
		} else {
			throw new Defect("Unknown type of element for creating AssociatedJpfPropertyPage " + element, null);
		}
	}

	@Override
	public boolean performOk() {
		// Jar checks apply only in designer mode; outside it, or once both checks pass, the base
		// class completes the OK. Returning false after the error dialog keeps the page open for
		// another choice.
		if (this.widgetsJarChooser.isDesignerMode()) {
			if (this.widgetsJarChooser.widgetsJarPath().isEmpty()) {
				MessageDialog.openError(getShell(),
						ASSOCIATED_JPF_OR_WIDGETS_JAR_PROPERTY_PAGE_NAME, "A path to the widgets jar must be selected");
				return false;
			} else if (!this.widgetsJarChooser.isSelectedWidgetsJarPathValid()) {
				MessageDialog.openError(getShell(),
						ASSOCIATED_JPF_OR_WIDGETS_JAR_PROPERTY_PAGE_NAME, "The selected jar is not a valid widgets jar");
				return false;
			}
		}

		return super.performOk();
	}
}
