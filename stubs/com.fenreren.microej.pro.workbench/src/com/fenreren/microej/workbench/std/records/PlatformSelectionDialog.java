/*
 * Stand-in for the maker's platform selection dialog: lists the workspace's projects that the
 * filter keeps.
 */
package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.pro.filesystem.nodes.WipJPF;
import com.fenreren.microej.workbench.pro.records.WipJPFFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class PlatformSelectionDialog extends ElementListSelectionDialog {

	private final WipJPFFilter filter;

	public PlatformSelectionDialog(Shell shell, WipJPFFilter filter) {
		super(shell, new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((WipJPF) element).getProject().getName();
			}
		});
		this.filter = filter;
		setTitle("WIP JPF Project Selection");
		setMessage("Select a WIP JPF project:");
	}

	@Override
	public int open() {
		List<WipJPF> platforms = new ArrayList<>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (filter.accept(project)) {
				platforms.add(new WipJPF(project));
			}
		}
		setElements(platforms.toArray());
		return super.open();
	}
}
