/*
 * Export wizard with a single page. The page collects the .fp file, its front panel project and
 * the WIP JPF target, and on finish they are handed to ExportFrontPanelOperation, run in a
 * cancelable progress dialog. Failures come back wrapped: export errors of any kind but 5 are
 * shown in a warning dialog and the wizard still closes, while other errors are logged and shown
 * on the page.
 */
package com.fenreren.frontpaneldesigner.export;

import com.fenreren.frontpaneldesigner.Activator;
import com.fenreren.microej.workbench.pro.export.ExportException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Export wizard
 */
public class ExportFrontPanelPWizard extends Wizard implements IExportWizard {

	/**
	 * Stored by init, which the workbench calls before addPages, so the page can preselect from
	 * it.
	 */
	private IStructuredSelection selection;
	private ExportFrontPanelWizardPage mainPage;

	/**
	 * Constructor
	 */
	public ExportFrontPanelPWizard() {
		setWindowTitle(ExportMessagesPro.Message_ExportFPTitle);
	}

	@Override
	public void addPages() {
		super.addPages();
		mainPage = new ExportFrontPanelWizardPage(selection);
		addPage(mainPage);
	}

	@Override
	public boolean performFinish() {
		WorkspaceModifyOperation operation = new ExportFrontPanelOperation(mainPage.getFPFile(), mainPage.getFPProject(), mainPage.getWipJPFProject());
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(getShell());
		try {
			// The first true runs the operation off the UI thread; the second lets the user cancel
			// it.
			progressMonitorDialog.run(true, true, operation);
			return true;
		} catch (InterruptedException e) {
			Activator.log(e);
			return false;
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof ExportException) {
				ExportException ee = (ExportException) e.getTargetException();
				// An export error of kind 5 gets no dialog and keeps the wizard open by falling
				// through to return false.
				if (ee.kind != 5) {
					String[] options = { IDialogConstants.OK_LABEL };
					MessageDialog dialog = new MessageDialog(getShell(), ExportMessagesPro.Message_ExportErrorEndsWithErrors, null,
							ee.getMessage(), MessageDialog.WARNING, options, 0);
					dialog.open();
					// Returning true closes the wizard even though the export ended with errors.
					return true;
				}
			} else {
				// Any other failure is logged and shown on the page.
				Activator.log(e.getTargetException());
				mainPage.setErrorMessage(e.getTargetException().getMessage());
			}
			return false;
		}
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}
}
