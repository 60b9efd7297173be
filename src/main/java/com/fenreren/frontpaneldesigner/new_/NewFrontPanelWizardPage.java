/*
 * Standard new-project creation page that takes its title and default description from the message
 * bundle; a subclass can pass its own description through the protected constructor.
 */
package com.fenreren.frontpaneldesigner.new_;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * 
 * FrontPanel wizard page.
 * 
 *
 */
public class NewFrontPanelWizardPage extends WizardNewProjectCreationPage
		implements IWizardPage {

	public NewFrontPanelWizardPage() {
		this(NewMessagesPro.Message_NewFrontPanelDescription);
	}

	protected NewFrontPanelWizardPage(String description) {
		// The page name stays fixed whatever description is given.
		super("NewJavaPlatformPage");
		this.setTitle(NewMessagesPro.Message_NewFrontPanelTitle);
		this.setDescription(description);
	}

}
