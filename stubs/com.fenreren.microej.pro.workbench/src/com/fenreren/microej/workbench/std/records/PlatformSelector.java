/*
 * Stand-in for the maker's platform selector: shows the chosen platform, with a button that
 * opens the selection dialog.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PlatformSelector {

	private final Text text;
	private final IPlatformSelectorListener listener;
	private Object selectedPlatform;

	public PlatformSelector(Composite parent, final PlatformSelectionDialog dialog, IPlatformSelectorListener listener) {
		this.listener = listener;
		new Label(parent, SWT.NONE).setText("WIP JPF project:");
		text = new Text(parent, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button browse = new Button(parent, SWT.PUSH);
		browse.setText("Browse...");
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (dialog.open() == Window.OK && dialog.getFirstResult() != null) {
					initialize(dialog.getFirstResult());
				}
			}
		});
	}

	public void initialize(Object platform) {
		selectedPlatform = platform;
		text.setText(platform == null ? "" : ((WipJPF) platform).getProject().getName());
		listener.selectionChanged(this);
	}

	public Object getSelectedPlatform() {
		return selectedPlatform;
	}
}
