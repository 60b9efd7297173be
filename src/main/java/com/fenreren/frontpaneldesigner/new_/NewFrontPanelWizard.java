/*
 * Wizard with one project-creation page whose finish step runs the project-creating operation
 * under a progress dialog. The page supplies the project handle and, unless defaults are used, a
 * location URI. The outcome of the operation decides whether the wizard closes, because returning
 * false from performFinish keeps it open.
 */
package com.fenreren.frontpaneldesigner.new_;

import com.fenreren.frontpaneldesigner.Activator;
import com.fenreren.microej.workbench.std.support.OperationException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * 
 * New FrontPanel project wizard.
 * 
 *
 */
public class NewFrontPanelWizard extends Wizard implements INewWizard {

	/**
	 * Replaced by a fresh page in addPages, so the page that is added to the wizard is the one
	 * that performFinish reads.
	 */
	private NewFrontPanelWizardPage mainPage = new NewFrontPanelWizardPage();

	public NewFrontPanelWizard() {
		super();
		setWindowTitle(NewMessagesPro.Message_NewFrontPanelTitle);
	}

	@Override
	public void addPages() {
		super.addPages();
		mainPage = new NewFrontPanelWizardPage();
		addPage(mainPage);
	}

	@Override
	public boolean performFinish() {

		// The location is null whenever the page's defaults are in use.
		WorkspaceModifyOperation operation = new NewFrontPanelOperation(mainPage.getProjectHandle(),
				mainPage.useDefaults() ? null : mainPage.getLocationURI());

		try {
			ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
			// Runs forked and cancelable, so the operation executes off the UI thread and the
			// dialog shows a cancel button.
			progressMonitorDialog.run(true, true, operation);
		} catch (NumberFormatException e) {
			Activator.log(e);
			return false;
		} catch (IllegalArgumentException e) {
			Activator.log(e);
			return false;
		} catch (InterruptedException e) {
			Activator.log(e);
			return false;
		} catch (InvocationTargetException e) {
			// An OperationException cause is shown to the user as a warning dialog, and the wizard
			// still closes by returning true; any other cause is only logged and keeps the wizard
			// open.
			if (e.getTargetException() instanceof OperationException) {
				// An error message is expected.
				OperationException ee = (OperationException) e.getTargetException();
				String[] options = new String[] { IDialogConstants.OK_LABEL };
				MessageDialog dialog = new MessageDialog(getShell(), NewMessagesPro.Message_NewErrorEndsWithErrors,
						null, ee.getMessage(), MessageDialog.WARNING, options, 0);
				dialog.open();
				return true;
			} else {
				// Unexpected issue.
				Activator.log(e);
				return false;
			}
		}

		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Nothing to do
	}

}
