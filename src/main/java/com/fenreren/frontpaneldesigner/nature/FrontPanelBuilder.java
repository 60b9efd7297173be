/*
 * Eclipse project builder that rebuilds front panel files. A full build visits every resource in
 * the project and rebuilds each fp file. An incremental build walks the delta: if only fp files
 * changed, just those are rebuilt; if any other file changed, it falls back to a full build. Each
 * rebuild creates and disposes a device for the file. The preview is then rebuilt once per build.
 */
package com.fenreren.frontpaneldesigner.nature;

import com.fenreren.frontpaneldesigner.Activator;
import com.fenreren.frontpaneldesigner.FrontPanelFile;
import com.fenreren.frontpaneldesigner.FrontPanelPreview;
import com.fenreren.frontpaneldesigner.util.MutableObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.PlatformUI;

/**
 * Class that allows the Front Panel to be built (deployed) automatically.
 */
public class FrontPanelBuilder extends IncrementalProjectBuilder {

    /**
     * ID associated to this builder.
     */
    public static final String BUILDER_ID = "com.fenreren.frontpaneldesigner.builder";

	static {
    	// Calling a static method forces FrontPanelPreview to be loaded and initialized as soon as
    	// this builder class is, before any build runs.
    	FrontPanelPreview.touch();
    }
    
    @Override
    protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
        if (kind == FULL_BUILD) {
            fullBuild();
        } else {
            IResourceDelta delta = getDelta(getProject());
            // With no delta available, for example when there is no previous build state, the
            // whole project is rebuilt.
            if (delta == null) {
            	fullBuild();
            } else {
            	incrementalBuild(delta);
            }
        }
        
        // Returning null asks for no deltas of other projects on the next build.
        return null;
    }

	private void incrementalBuild(IResourceDelta delta) throws CoreException {
		// These are shared with the visitor below; the flag is wrapped in a MutableObject because
		// a captured local must be effectively final.
		final Set<IResource> fpFilesAffected = new HashSet<>();
		final MutableObject<Boolean> nonFpFileAffected = new MutableObject<>(Boolean.FALSE);
		delta.accept(new IResourceDeltaVisitor() {
			
			@Override
			public boolean visit(IResourceDelta delta) throws CoreException {
				IResource changedResource = delta.getResource();
				// Project and folder deltas return true so the walk descends into their children.
				if (canSafelyIgnore(changedResource))
					return true;

				if (FrontPanelFile.isFpFile(changedResource)) {
					if (isInterestingChange(delta))
						fpFilesAffected.add(changedResource);
					return true;
				}

				// A change to any non-fp file forces the full build below.
				nonFpFileAffected.value = true;
				return false;
			}
			
			private boolean canSafelyIgnore(IResource changedResource) {
				if (changedResource.getType() != IResource.FILE) {
					return true;
				}
				return false;
			}
			
			private boolean isInterestingChange(IResourceDelta delta) {
				boolean fileHasMoved = (delta.getFlags() & IResourceDelta.MOVED_TO) != 0;
				boolean fileHasBeenDeleted = (delta.getKind() & IResourceDelta.REMOVED) != 0;
				boolean fileHasBeenAdded = (delta.getKind() & IResourceDelta.ADDED) != 0;
				boolean fileHasBeenChanged = (delta.getKind() & IResourceDelta.CHANGED) != 0;
				
				// For example, a file delta of kind CHANGED with no flags yields true.
				if (fileHasMoved || fileHasBeenDeleted || fileHasBeenAdded || fileHasBeenChanged)
					return true;
				return false;
			}
		});
		
		// The HashSet ensures a file that shows up more than once is built only once.
		if (!nonFpFileAffected.value) {
			for (IResource fpFile : fpFilesAffected)
				build(fpFile);
			FrontPanelPreview.rebuildPreview();
		} else {
			fullBuild();
		}
	}

    private void fullBuild() throws CoreException {
		getProject().accept(new IResourceVisitor() {
			@Override
			public boolean visit(IResource resource) throws CoreException {
				if (FrontPanelFile.isFpFile(resource)) {
					build(resource);
				}
				return true;
			}
		});
		FrontPanelPreview.rebuildPreview();
    }

	/**
	 * With a workbench, the build runs synchronously on the display thread after a project
	 * refresh, and any exception is logged rather than thrown. In headless mode there is no
	 * refresh, and exceptions reach the caller.
	 */
	private void build(final IResource resource) {
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
            	@Override public void run() {
            		try {
        				resource.getProject().refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
        				FrontPanelFile frontPanelFile = new FrontPanelFile(resource);
        				// The device or dummy is disposed right away; only the work done while
        				// creating it is needed.
        				frontPanelFile.createDeviceOrDummy().dispose();
        			} catch (Exception ignored) {
        				Activator.log(ignored);
        			}
        		}
            });
		} else {
			// headless: no workbench display available
    		new FrontPanelFile(resource).createDeviceOrDummy().dispose();
		}
	}
  
}
