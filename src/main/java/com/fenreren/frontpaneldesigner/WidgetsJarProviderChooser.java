/*
 * Builds SWT controls for choosing the widgets jar: a Designer/Developer radio pair and a path
 * field with a Select button. Picking a jar fills the path, switches to Designer mode and notifies
 * the listener. Toggling a radio also notifies it. The path field and Designer button are kept in
 * fields and read later by isDesignerMode, widgetsJarPath and isSelectedWidgetsJarPathValid.
 */
package com.fenreren.frontpaneldesigner;

import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.frontpaneldesigner.util.JarReader;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WidgetsJarProviderChooser {
	private final boolean designerModeEnabled;
	private Button designerModeButton;
	private Text widgetsJarPathText;
	private WidgetsJarProviderListener selectionListener;

	/**
	 * Supplies the starting mode and an initial jar path for the controls.
	 */
	private static interface WidgetsJarProvider {
    	static enum Mode {
			Designer, Developer, Unknown
		}
	    Mode mode();
    	void setInitialWidgetsJar(Text widgetsJarPathText);
	}

	/**
	 * Lays the controls out into the container at once. The shell parents the file dialog and any
	 * error dialog.
	 */
	public static WidgetsJarProviderChooser forExistingProject(FrontPanelProject frontPanelProject, Composite container, final Shell shell) {
		return new WidgetsJarProviderChooser(new ExistingProjectWidgetsJarProvider(frontPanelProject, container), container, shell);
	}
	
	private static class ExistingProjectWidgetsJarProvider implements WidgetsJarProvider {
		private final FrontPanelProject frontPanelProject;
		private final Composite container;

		private ExistingProjectWidgetsJarProvider(FrontPanelProject frontPanelProject, Composite container) {
			this.frontPanelProject = frontPanelProject;
			this.container = container;
		}

		/**
		 * An existing project always starts in Developer mode.
		 */
		public Mode mode() {
			return Mode.Developer;
		}

		public void setInitialWidgetsJar(Text widgetsJarPathText) {
			String initialWidgetsJarPath = null;
			if(initialWidgetsJarPath != null) {
				widgetsJarPathText.setText(initialWidgetsJarPath);
			}
		}
	}
	
	/**
	 * The flag is fixed at true, so the query methods read the controls built here.
	 */
	private WidgetsJarProviderChooser(WidgetsJarProvider widgetsJarProvider, Composite container, Shell shell) {
		this.designerModeEnabled = true;
		layoutDialogWithDesignerMode(widgetsJarProvider, container, shell);
	}

	private void layoutDialogWithDesignerMode(WidgetsJarProvider widgetsJarProvider, Composite container, final Shell shell) {
	    Group modeSelectionGroup = new Group(container, SWT.NONE);
	    modeSelectionGroup.setText("Select widgets jar provider");
	    modeSelectionGroup.setLayout(new GridLayout(1, true));
	    modeSelectionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	    boolean jpfsAvailable = true;
	    // The Designer radio starts selected only when the provider reports Designer. For
	    // forExistingProject this leaves Developer selected.
	    boolean showAsBeingInDesignerMode = !jpfsAvailable || widgetsJarProvider.mode() == WidgetsJarProvider.Mode.Designer;
	    designerModeButton = new Button(modeSelectionGroup, SWT.RADIO);
	    designerModeButton.setText("Designer Mode");
	    designerModeButton.setSelection(showAsBeingInDesignerMode);
        designerModeButton.setVisible(jpfsAvailable);

	    // Nested under the mode group with three columns: label, path field, Select button.
	    Group jarPathGroup = new Group(modeSelectionGroup, SWT.NONE);
	    jarPathGroup.setText("Path to jar");
	    jarPathGroup.setLayout(new GridLayout(3, false));
	    jarPathGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	    Label jarPathLabel = new Label(jarPathGroup, SWT.NONE);
	    jarPathLabel.setText("Widgets jar path:");
	
	    widgetsJarPathText = new Text(jarPathGroup, SWT.BORDER);
	    // Disabled, so the path changes only through the Select button or the provider.
	    widgetsJarPathText.setEnabled(false);
	    widgetsJarPathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	    Button fileSelectionButton = new Button(jarPathGroup, SWT.PUSH);
	    fileSelectionButton.setText("Select");
	
	    final Button jpfModeButton = new Button(modeSelectionGroup, SWT.RADIO);
	    jpfModeButton.setText("Developer Mode");
	    jpfModeButton.setSelection(!showAsBeingInDesignerMode);
        jpfModeButton.setVisible(jpfsAvailable);
        
	    fileSelectionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
	            FileDialog fileDialog = new FileDialog(shell);
	            // The dialog opens at the current path.
	            fileDialog.setFilterPath(widgetsJarPathText.getText());
	            fileDialog.setFilterExtensions(new String[] {"*.jar"});
	            String fileName = null;
				try {
					fileName = fileDialog.open();
				} catch (Exception e1) {
					MessageDialog.openError(shell, "Error", "Exception in file dialog - please try again");
				}
	            // FileDialog.open also returns null when the user cancels.
	            if(fileName == null)
	                return;
	            widgetsJarPathText.setText(fileName);
	            // Setting a selection from code does not fire SWT selection events. The radios are
	            // therefore updated by hand and the listener is called explicitly.
	            designerModeButton.setSelection(true);
	            jpfModeButton.setSelection(false);
	            notifyListener();
	        }
		});

		if(!jpfsAvailable)
	    {
	        designerModeButton.setSelection(true);
	        designerModeButton.setEnabled(false);
	        jpfModeButton.setSelection(false);
	        jpfModeButton.setEnabled(false);
	    } else {
	    	// One adapter serves both radios. SWT sends selection events to both the radio that
	    	// loses and the one that gains selection, so one switch can notify twice.
	    	SelectionAdapter listenerAdaptor = new SelectionAdapter() {
	    		@Override
	    		public void widgetSelected(SelectionEvent e) {
	    			notifyListener();
	    		}
	    	};
			designerModeButton.addSelectionListener(listenerAdaptor);
			jpfModeButton.addSelectionListener(listenerAdaptor);
	    }

		if(!jpfsAvailable && widgetsJarProvider.mode() == WidgetsJarProvider.Mode.Developer) {
			displayErrorIn(container, "No JPF projects available");
		}

		widgetsJarProvider.setInitialWidgetsJar(widgetsJarPathText);
	}

	private void layoutDialogWithoutDesignerMode(WidgetsJarProvider widgetsJarProvider, Composite container, final Shell shell) {
		boolean jpfsAvailable = true;
		
		if(!jpfsAvailable)
	    {
			displayErrorIn(container, "No JPF projects available");
	    }
	}

	/**
	 * True only while the Designer radio is selected.
	 */
	public boolean isDesignerMode() {
		if(designerModeEnabled && designerModeButton.getSelection()) {
			return true;
		}
		return false;
	}

	/**
	 * Shows the message as a read-only single-line field spanning the container's width.
	 */
	private static void displayErrorIn(Composite container, String message) {
		Text text = new Text(container, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
	    text.setText(message);
	    text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	/**
	 * Holds one listener; a new call replaces the old one, and null turns notification off.
	 */
	public void setListener(WidgetsJarProviderListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	private void notifyListener() {
		if(selectionListener!=null) selectionListener.hasChanged();
	}
	
	/**
	 * Returns the field's text as it stands, which is empty until a path is set.
	 */
	public String widgetsJarPath() {
        return designerModeEnabled ? widgetsJarPathText.getText() : "";
	}
	
	/**
	 * The jar counts as valid only if it opens and contains com/fenreren/inputs/EventDecoder.class.
	 * Any exception is logged and yields false.
	 */
	public boolean isSelectedWidgetsJarPathValid() {
		// try-with-resources closes the jar reader on both success and failure.
		try (JarReader jarReader = new JarReader(widgetsJarPath())) {
			jarReader.read("com/fenreren/inputs/EventDecoder.class");
			return true;
		} catch (Exception e) {
			// Only a fixed tag is logged; the exception itself is not passed on.
			Activator.log("WidgetsJarValidation");
			return false;
		}
	}

	/**
	 * Called after a radio toggle or after a jar file is chosen.
	 */
	public static interface WidgetsJarProviderListener {
		void hasChanged();
	}
}
