package com.fenreren.frontpaneldesigner.export;

import com.fenreren.frontpaneldesigner.exception.Defect;
import com.fenreren.frontpaneldesigner.nature.FrontPanelProject;
import com.fenreren.frontpaneldesigner.util.JarWriter;
import com.fenreren.microej.workbench.pro.export.ExportException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class GenerateMockFPWidgetsExtensionJar {
    
    
    /**
     * Fixed jar name: the output name never depends on fpFilename.
     */
    private static final String MOCK_FP_WIDGETS_EXTENSION_JAR_FILE_NAME = "mockFPWidgetsExtension.jar";

    
    /**
     * Builds the FP project and creates a jar with its resources, class files and meta data.
     * @param fpFilename name of the FP
     * @param project project containing the FP XML file, widget description file and class files.
     * @param destination folder where the resulting jar is generated
     * @param monitor progress monitor
     * @throws CoreException
     * @throws ExportException 
     */
    public void perform(String fpFilename, IProject project, IFolder destination, IProgressMonitor monitor) throws CoreException, ExportException {
        // Refresh first so files changed outside the workspace are seen by the full build, which
        // must finish before bin is read.
        project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
        project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
        
        JarWriter jarWriter = null;
        try {
            // The writer stays null only if this constructor fails, which is what the null check
            // in finally relies on.
            jarWriter = new JarWriter(destination.getFile(MOCK_FP_WIDGETS_EXTENSION_JAR_FILE_NAME).getLocation());
            
            // Use a visitor to add all project resources to the jar.
            IFolder resourcesFolder = project.getFolder(FrontPanelProject.RESOURCES_FOLDER_NAME);
            // All three folders use the same visitor, which drops the top folder name, so their
            // files share one jar root.
            resourcesFolder.accept(addFilesToJar(jarWriter, project));
            
            // Use a visitor to add all compiled sources in the bin folder.
            IFolder binFolder = project.getFolder(FrontPanelProject.BIN_FOLDER_NAME);
            binFolder.accept(addFilesToJar(jarWriter, project));
            
            IFolder metaData = project.getFolder(FrontPanelProject.DEFINITIONS_NAME_FOLDER);
            // Third and last folder copied is the definitions folder, under the same path rule.
            metaData.accept(addFilesToJar(jarWriter, project));
            
            // Single property naming the front panel; with fpFilename "board.fp" the entry holds
            // "front-panel-file-name=board.fp". The value is not escaped.
            InputStream input = new ByteArrayInputStream(new StringBuilder("front-panel-file-name=").append(fpFilename).toString().getBytes("UTF8"));
            jarWriter.write("front-panel-file-name.properties", input);
            
        } catch (IOException e) {
            throw new ExportException().unexpectedIOError(e);
        } finally {
            if (jarWriter != null) {
                try {
                    jarWriter.close();
                } catch (IOException e) {
                    throw new Defect("exception when closing jar writer", e);
                }
            }
        }
    }
    
    /**
     * Returns a visitor that will visit the resources to be added to the export.
     * @return a resource visitor instance.
     */
    private IResourceVisitor addFilesToJar(final JarWriter jarWriter, final IProject project) {
        return new IResourceVisitor() {
			@Override
			public boolean visit(IResource resource) throws CoreException {
                try {
                    // If it's a file, write it to the jar.
                    if (resource instanceof IFile) {
                        IPath projectRelativePath = resource.getProjectRelativePath();
                        // Strips the first project-relative segment: "resources/images/a.png"
                        // becomes entry "images/a.png".
                        IPath pathRelativeToResources = projectRelativePath.makeRelativeTo(projectRelativePath.uptoSegment(1));
                        jarWriter.write(pathRelativeToResources.toPortableString(), new FileInputStream(resource.getLocation().toFile()));
                        return true;
                    }
                    // Files are handled above, so only folders whose name starts with "." are
                    // pruned, together with their whole subtree.
                    if (resource instanceof IFolder && resource.getName().startsWith(".")) {
                        return false;
                    }
                    
                } catch (IOException e) {
                    // Write failures are rethrown unchecked, because visit() may only declare
                    // CoreException.
                    throw new Defect("Could not write to jar", e);
                }
            
            // Continue visiting.
            return true; 
			}
        };
    }
}
