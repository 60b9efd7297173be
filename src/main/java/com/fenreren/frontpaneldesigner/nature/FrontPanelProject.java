package com.fenreren.frontpaneldesigner.nature;

import com.fenreren.frontpaneldesigner.Activator;
import com.fenreren.frontpaneldesigner.FrontPanelFile;
import com.fenreren.frontpaneldesigner.exception.Defect;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Wraps an IProject with the fixed folder and file names of a front panel project.
 */
public class FrontPanelProject {
    
    public static final String XSD_FILE_NAME = ".fp1.0.xsd"; //$NON-NLS-1$
	public static final String OLD_XSD_FILE_NAME = ".fp.xsd"; //$NON-NLS-1$
    public static final String WIDGETS_DESC_FILE_NAME = "widgets.desc"; //$NON-NLS-1$
    
    /**
     * XML namespace
     */
    public static final String XML_NAMESPACE = "http://xml.fenreren.com/ns/1.0/frontpanel";

    /**
     * Name of file that contains a property "jpf.project.name" that defines the associated project
     */
    public static final String WIP_PROPERTIES_FILENAME = ".jpf.properties";
    
    /**
     * Name of the property in the file pointed by WIP_PROPERTIES_FILENAME that defines the associated project
     */
    public static final String WIP_PROPERTIES_PROJECTNAME_PROPERTY = "jpf.project.name";

    /**
     * Name of folder containing the sources
     */
    public static final String SOURCES_FOLDER_NAME = "src"; //$NON-NLS-1$
    
    /**
     * Name of folder containing the binaries
     */
    public static final String BIN_FOLDER_NAME = "bin"; //$NON-NLS-1$
    
    /**
     * Name of folder containing the resources
     */
    public static final String RESOURCES_FOLDER_NAME = "resources";
    
    /**
     * Name of folder containing the front panel definitions
     */
	public static final String DEFINITIONS_NAME_FOLDER = "definitions";

    /**
     * Underlying project.
     */
    private final IProject project;

    /**
     * Creates a new front panel project based on the specified project.
     * @param project project on which the new front panel project must be based.
     */
    public FrontPanelProject(final IProject project) {
        this.project = project;
    }

    /**
     * Returns the underlying project.
     * @return the underlying project. 
     */
    public IProject getProject() {
        return project;
    }


    /**
     * Complete unless a problem marker (subtypes included, whole tree) has error severity;
     * warnings do not count, and a failed query counts as incomplete.
     */
    public boolean isComplete() {
        int severity;
        try {
            severity = project.findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
        } catch (CoreException e) {
            return false;
        }
        return severity != IMarker.SEVERITY_ERROR;
    }

    /**
     * Creates and opens the project at the given location, with the front panel and Java natures.
     * @param project
     * @param projectPath
     * @param monitor
     * @return the created project
     * @throws CoreException
     */
	public static IProject createProject(final IProject project, final URI projectPath, final IProgressMonitor monitor) throws CoreException {

        IProjectDescription desc = project.getWorkspace().newProjectDescription(project.getName());
        desc.setLocationURI(projectPath);
        project.create(desc, monitor);
        // Open before reading the description: getDescription() throws on a closed project.
        project.open(monitor);

        // Add the front panel Nature and JDT Nature.
        IProjectDescription description = project.getDescription();
        // Replaces any existing nature ids with these two; this nature id must match the one
        // tested by hasNature() below.
        description.setNatureIds(new String[] { "com.fenreren.frontpaneldesigner.projectnature", JavaCore.NATURE_ID });
        
        // Set up the project
        project.setDescription(description, null);

        // Return the created project.
        return project;
    }
    
    /**
     * Returns the list of front panel projects contained by the workspace.
     * @return the list of front panel projects contained by the workspace.
     */
    public static String[] getFPProjectNames() {
    	// hasNature() throws for closed projects, so those are skipped through the ignored
    	// CoreException.
    	IProject[] projects = Activator.getWorkspaceRoot().getProjects();
    	ArrayList<String> fpProjectsList = new ArrayList<>();
        for (IProject project: projects) {
            try {
                if (project.hasNature("com.fenreren.frontpaneldesigner.projectnature")) {
                    fpProjectsList.add(project.getName());
                    
                }
            } catch (CoreException e) {
                //Do nothing.
            }
        }
        return fpProjectsList.toArray(new String[fpProjectsList.size()]);
    }

    /**
     * Returns the front panel project containing the given file.
     * @param fpFile file whose front panel project we want to retrieve.
     * @return {@link FrontPanelProject} containing the file or null if not found or hasn't got a fp nature. 
     */
    public static FrontPanelProject getFPProject(final IFile fpFile) {
    	// Returns null for projects without the nature and for closed ones, since hasNature()
    	// throws there.
    	IProject p = fpFile.getProject();
        try {
            if (!p.hasNature("com.fenreren.frontpaneldesigner.projectnature")) {
                return null;
            }
            
            // Goes through the manager so the same cached FrontPanelProject is returned while its
            // entry is kept.
            return FrontPanelProjectsManager.getFPProjectsManager().getFrontPanelProject(p);
        } catch (CoreException e) {
            return null;
        }
        
    }

    /**
     * Returns the name of this Front Panel project
     * @return the name of this FP project
     */
    public String getName() {
       return project.getName();
    }

    /**
     * Returns a list with all the front panel files in the project.
     * @return
     */
	public List<FrontPanelFile> fpFiles() {
		// Walks the whole project tree; the list is in visit order and empty if no front panel
		// file exists.
		try {
			final List<FrontPanelFile> fpfiles = new ArrayList<>();
			project.accept(new IResourceVisitor() {
				@Override
				public boolean visit(IResource resource) throws CoreException {
					if (FrontPanelFile.isFpFile(resource)) {
						fpfiles.add(new FrontPanelFile(resource));
					}
					return true;
				}
			});
			return fpfiles;
		} catch (CoreException e) {
			// A failed traversal is rethrown unchecked, so callers never get a partial list.
			throw new Defect("Unable to find whether project " + getName() + " contains any fp files", e);
		}
	}
	
	public boolean containsClass(String className) {
		IJavaProject javaProject = JavaCore.create(project);
		try {
			// findType() searches the project's whole classpath, so classes from libraries also
			// return true.
			IType type = javaProject.findType(className);
			if (type != null) {
				return true;
			}
		} catch (JavaModelException e) {
			// A lookup error raises Defect, while a type that is not found returns false.
			throw new Defect("Error trying to find class \"" + className+ "\"", e);
		}
		return false;
	}

	
}
