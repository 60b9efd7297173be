/*
 * Wizard page where the user picks a .fp file, either by typing a workspace path or by browsing a
 * filtered tree, and picks a WIP JPF project through a platform selector. Each input has its own
 * check, fpFileChanged and wipJPFChanged. Each check sets a completion flag and shows its first
 * problem as the page error. The page becomes complete only when one check passes while the
 * other's flag is already set. The wizard reads the results through getFPFile, getFPProject and
 * getWipJPFProject when it finishes.
 */
package com.fenreren.frontpaneldesigner.export;

import com.fenreren.frontpaneldesigner.Activator;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.records.WipJPFFilter;
import com.fenreren.microej.workbench.std.records.IPlatformSelectorListener;
import com.fenreren.microej.workbench.std.records.PlatformSelectionDialog;
import com.fenreren.microej.workbench.std.records.PlatformSelector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The wizard page to launch the front panel project export
 */
public class ExportFrontPanelWizardPage extends WizardPage implements IWizardPage {

	
	/**
	 * Editing this field sets the file to the .fp file at the typed workspace path (null when there
	 * is none) and re-runs fpFileChanged.
	 */
	private Text textFpFile;
	/**
	 * Created in createControl, so getWipJPFProject and wipJPFChanged must only run after the
	 * control exists.
	 */
	private PlatformSelector wipJPFSelector;
	/**
	 * Set by fpFileChanged and read together with wipJPFComplete, so the error is cleared only
	 * when both inputs are valid.
	 */
	private boolean fpProjectComplete = false;
	private boolean wipJPFComplete = false;

	/**
	 * Preselected by the constructor from the selection and later replaced by typing or browsing;
	 * it is null while no .fp file is chosen.
	 */
	protected IFile fpFile;
	/**
	 * Derived from fpFile. The constructor sets it and fpFileChanged recomputes it, but
	 * fpFileChanged leaves it unchanged when fpFile is null.
	 */
	protected FrontPanelProject fpProject;

	/**
	 * Constructor
	 * @param selection the current selection, used to preselect the fp file
	 */
	protected ExportFrontPanelWizardPage(IStructuredSelection selection) {
		super("ExportFrontPanelPage", ExportMessagesPro.Message_ExportFPTitle, null); //$NON-NLS-1$
		// The page starts incomplete; only updateStatus(null), reached after both checks pass,
		// makes it complete.
		setPageComplete(false);
		setDescription(ExportMessagesPro.Message_ExportFrontPanelDescription);
		// Only a single selected .fp file that belongs to a front panel project is preselected.
		// Anything else leaves both fields null.
		if (selection.size() == 1) {
			Object obj = selection.getFirstElement();
			if (isFpFile(obj)) {
				IFile fpFile = (IFile) obj;
				FrontPanelProject fpProject = FrontPanelProject.getFPProject(fpFile);
				if (fpProject != null) {
					this.fpFile = fpFile;
					this.fpProject = fpProject;
				}
			}
		}
	}
	
	/**
	 * @return true if the object is a 'fp' file.
	 */
	private boolean isFpFile(Object obj) {
		if (obj instanceof IFile) {
			IFile file = (IFile) obj;
			// The constant-first equals copes with a null extension, and a null obj fails
			// instanceof and gives false, which matters because findMember can return null.
			return "fp".equals(file.getFileExtension());
		} else {
			return false;
		}
	}

	@Override
	public void createControl(Composite parent) {
		// Initialize dialog units
		initializeDialogUnits(parent);
		
		Composite workArea = new Composite(parent, SWT.NONE);
		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// This composite is for the FP File selection
		Composite fpWorkArea = new Composite(workArea, SWT.NONE);
		fpWorkArea.setLayout(new GridLayout(3, false));
		fpWorkArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// FP project label
		new Label(fpWorkArea, SWT.NONE).setText(ExportMessagesPro.Message_ExportFPLabel);
		
		// FP project text
		textFpFile = new Text(fpWorkArea, SWT.SINGLE|SWT.BORDER);
		textFpFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		textFpFile.setEditable(true);
		// Example: while typing a full workspace path to an existing .fp file, each partial
		// keystroke clears the selection and shows the missing-file error, until the complete path
		// selects the file.
		textFpFile.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				IResource typed = ResourcesPlugin.getWorkspace().getRoot().findMember(textFpFile.getText());
				fpFile = isFpFile(typed) ? (IFile) typed : null;
				fpFileChanged();
			}
		});
		
		// FP project button
		Button buttonFpFile = new Button(fpWorkArea, SWT.PUSH);
		buttonFpFile.setText(ExportMessagesPro.Message_ExportFPBrowseLabel);
		buttonFpFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// select FP file
				ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), new WorkbenchLabelProvider(),
						new WorkbenchContentProvider());
				dialog.setTitle(ExportMessagesPro.Message_ExportFPBrowseTitle);
				dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
				// Projects are shown only when they have the front panel nature. Other folders are
				// kept so the tree can be walked, and among plain files only .fp files remain.
				dialog.addFilter(new ViewerFilter() {
					@Override
					public boolean select(Viewer viewer, Object parentElement, Object element) {
						if (element instanceof IContainer) {
							if (element instanceof IProject) {
								IProject project = (IProject) element;
								try {
									return project.hasNature("com.fenreren.frontpaneldesigner.projectnature");
								} catch (CoreException e) {
									return false;
								}
							} else {
								return true;
							}
						} else {
							return isFpFile(element);
						}
					}
				});
				dialog.setValidator(new ISelectionStatusValidator() {
					@Override
					public IStatus validate(Object[] selection) {
						// Only the first selected element is checked, and OK stays disabled until
						// it is a .fp file.
						if (selection.length > 0 && isFpFile(selection[0])) {
							return new Status(IStatus.OK, Activator.getPluginID(), ""); //$NON-NLS-1$
						} else {
							return PluginToolBox.status(Activator.getPluginID(), ExportMessagesPro.Message_ExportErrorMissingFPFile, false);
						}
					}
				});
				dialog.setInitialSelection(fpFile);
				if (dialog.open() == IDialogConstants.OK_ID) {
					// Setting the text fires the Modify listener, which looks the path up again
					// and runs fpFileChanged.
					fpFile = (IFile) dialog.getResult()[0];
					textFpFile.setText(fpFile.getFullPath().toString());
				}
			}
		});
		// The preselected file is written after the listener is registered, so fpFileChanged
		// validates it right away.
		if (fpFile != null) {
			textFpFile.setText(fpFile.getFullPath().toString());
		}
		
		// This composite is for the WIP Section
		Composite jpfWorkArea = new Composite(workArea, SWT.NONE);
		jpfWorkArea.setLayout(new GridLayout(3, false));
		jpfWorkArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// WIP project selector
		PlatformSelectionDialog wipJPFSelectionDialog = new PlatformSelectionDialog(jpfWorkArea.getShell(), new WipJPFFilter());
		wipJPFSelector = new PlatformSelector(jpfWorkArea, wipJPFSelectionDialog, new IPlatformSelectorListener() {
			@Override
			public void selectionChanged(PlatformSelector selector) {
				wipJPFChanged();
			}
		});
		wipJPFSelector.initialize(null);

		// Set the Dialog Font as specified within the Eclipse Style preferences
		Dialog.applyDialogFont(workArea);

		// Go !
		setControl(workArea);
	}

	/**
	 * @return the fp file
	 */
	public IFile getFPFile() {
		return fpFile;
	}

	/**
	 * @return the fp project
	 */
	public FrontPanelProject getFPProject() {
		return fpProject;
	}

	/**
	 * @return the WIP JPF project
	 */
	public WipJPFProject getWipJPFProject() {
		// With no platform selected the result is null, which wipJPFChanged reports as a missing
		// project.
		WipJPF wipJPF = (WipJPF) (Object) wipJPFSelector.getSelectedPlatform();
		WipJPFProject wipJPFProject = null;
		if (wipJPF != null ) {
			wipJPFProject = new WipJPFProject(wipJPF.getProject());
		}
		return wipJPFProject;
	}
	
	/**
	 * Verify the fp file.
	 */
	protected void fpFileChanged() {
		// The flag is reset first, so any early return leaves it false and the page incomplete.
		fpProjectComplete = false;
		if (fpFile == null) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingFPFile);
			return;
		}
		fpProject = FrontPanelProject.getFPProject(fpFile);
		if (fpProject == null) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingFPProject);
			return;
		}
		// The checks run in order: file, then project, then completeness. Only the first failure
		// is shown.
		if (!fpProject.isComplete()) {
			updateStatus(ExportMessagesPro.Message_ExportErrorFPProjectNotComplete);
			return;
		}
		fpProjectComplete = true;
		// Until the WIP JPF check has passed, the status is left as it was, so the page stays
		// incomplete.
		if (wipJPFComplete) {
			updateStatus(null);
		}
	}

	/**
	 * Verify the WIP JPF project.
	 */
	private void wipJPFChanged() {
		// Reset first, so an earlier valid selection cannot keep the page complete after the
		// selection changes.
		wipJPFComplete = false;
		WipJPFProject wipJPFProject = getWipJPFProject();
		if (wipJPFProject == null) {
			updateStatus(ExportMessagesPro.Message_ExportErrorMissingJPFProject);
			return;
		}
		if (!wipJPFProject.canBeExportTarget()) {
			updateStatus(ExportMessagesPro.Message_ExportErrorJPFProjectNotComplete);
			return;
		}
		wipJPFComplete = true;
		if (fpProjectComplete) {
			updateStatus(null);
		}
	}

	/**
	 * Update the page status using the given message (<code>null</code> to clear status).
	 * @param message
	 */
	protected void updateStatus(String message) {
		setErrorMessage(message);
		// Any message marks the page incomplete, while null clears the error and completes the
		// page, which lets the wizard finish.
		setPageComplete(message == null);
	}

}
