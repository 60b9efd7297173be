/*
 * Adds FrontPanelBuilder's command to a project's build spec when the nature is configured, and
 * removes it on deconfigure. Both methods use the project set through setProject. Each one reads
 * the project description, rebuilds the command array and writes it back.
 */
package com.fenreren.frontpaneldesigner.nature;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The front panel nature: puts FrontPanelBuilder on the project's build spec.
 */
public class FrontPanelNature implements IProjectNature {

	/**
	 * Null until setProject is called; configure and deconfigure dereference it.
	 */
	private IProject project;

	@Override
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>();
		for (ICommand command : description.getBuildSpec()) {
			// Returning here when the builder is already listed means a second configure adds no
			// duplicate command and does not rewrite the description.
			if (command.getBuilderName().equals(FrontPanelBuilder.BUILDER_ID)) return;
			commands.add(command);
		}
		// The new command goes last, so the builders already on the spec keep their order ahead of
		// it.
		ICommand command = description.newCommand();
		command.setBuilderName(FrontPanelBuilder.BUILDER_ID);
		commands.add(command);
		description.setBuildSpec(commands.toArray(new ICommand[0]));
		// Edits to the description reach the project only through this call. Any CoreException
		// goes up to the caller.
		project.setDescription(description, null);
	}

	@Override
	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>();
		// Every command naming the builder is dropped, including duplicates; the others keep their
		// order. The spec is written back even when nothing was removed.
		for (ICommand command : description.getBuildSpec())
			if (!command.getBuilderName().equals(FrontPanelBuilder.BUILDER_ID)) commands.add(command);
		description.setBuildSpec(commands.toArray(new ICommand[0]));
		project.setDescription(description, null);
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
