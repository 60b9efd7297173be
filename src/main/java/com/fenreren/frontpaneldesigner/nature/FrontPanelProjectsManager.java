package com.fenreren.frontpaneldesigner.nature;

import com.fenreren.microej.workbench.pro.Activator;

import java.util.WeakHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Class that manages front panel projects.
 */
public class FrontPanelProjectsManager implements IResourceChangeListener {

    /**
     * Single instance;
     */
    private static FrontPanelProjectsManager fpProjectsManager;
    /**
     * Front Panel projects contained by the workspace.
     */
    private WeakHashMap<IProject, FrontPanelProject> fpProjects = new WeakHashMap<IProject, FrontPanelProject>();

    /**
     * Constructor.
     */
    private FrontPanelProjectsManager() {
        // Registered for close and delete events; for both event types the event resource is the
        // project itself.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
    }

    /**
     * Returns the single instance.
     * @return the single instance. 
     */
    public static FrontPanelProjectsManager getFPProjectsManager() {
    	// Created on first call, which also registers the workspace listener.
    	if (fpProjectsManager == null) {
    		fpProjectsManager = new FrontPanelProjectsManager();
    	}
        return fpProjectsManager;
    }
        
    /**
     * Stops the front panel projects manager by removing the resource change
     * listener.
     */
    public void stop() {
    	// After this, deleted projects are no longer removed from the cache; the instance stays in
    	// the static field.
    	ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
    }

    /**
     * Returns the Front Panel project for the specified project.
     * @param project the project as an Eclipse {@link IProject}.
     * @return the corresponding Front Panel project.
     * @throws CoreException if the project does not have a Front Panel project nature.
     */
    public FrontPanelProject getFrontPanelProject(final IProject project) throws CoreException {
        // A closed project also ends here as a CoreException, since hasNature() throws for it.
        if (project == null || !project.hasNature("com.fenreren.frontpaneldesigner.projectnature")) {
            throw new CoreException(Activator.status(FrontPanelProjectMessages.Message_NotFrontPanelProject, true));
        }
        return getKnownFrontPanelProject(project);
    }

    /**
     * Returns the fp project for the specified Eclipse project.
     * If it does not exists, it is created.
     * @param project the existing fp project.
     * @return the fp project.
     */
    public FrontPanelProject getKnownFrontPanelProject(final IProject project) {
    	// Weak keys: an entry can disappear once its key is unreachable, and a new
    	// FrontPanelProject is then created, so instance identity is not stable over time.
    	FrontPanelProject fpProject = fpProjects.get(project);
        if (fpProject == null) {
            fpProject = createFrontPanelProject(project);
        }
        return fpProject;
    }

    /**
     * Creates a fp project linked to the specified project.
     * @param project the project.
     * @return the corresponding fp project.
     */
    public FrontPanelProject createFrontPanelProject(final IProject project) {
    	FrontPanelProject fpProject = new FrontPanelProject(project);
        // Replaces any entry already stored for this project.
        fpProjects.put(project, fpProject);
        return fpProject;
    }

    /**
     * Unregisters a fp project from the manager.
     * @param project the project to be unregistered.
     * @return the unregistered fp project if any, null otherwise.
     */
    public FrontPanelProject unregisterFrontPanelProject(final IProject project) {
        // Returns null if the project was never registered or its entry was already dropped.
        return fpProjects.remove(project);
    }

    @Override
    public void resourceChanged(final IResourceChangeEvent event) {
        // Only consider the resource if it is a project.
        IResource resource = event.getResource();
        // Guards the cast to IProject below.
        if (resource.getType() != IResource.PROJECT) {
            return;
        }
        IProject project = (IProject) resource;
        // The closing and the deletion of a project are handled.
        if (event.getType() == IResourceChangeEvent.PRE_DELETE || event.getType() == IResourceChangeEvent.PRE_CLOSE) {
        	// if the project is closed or deleted, unregisters it.
            unregisterFrontPanelProject(project);
        } else {
            throw new RuntimeException();
        }
    }

}
