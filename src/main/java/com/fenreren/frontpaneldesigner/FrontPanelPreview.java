/*
 * Shows a live preview of the front panel file chosen in the workbench and echoes simulated input
 * events to the preview console. createPartControl opens the console, starts a background thread
 * that polls InputSimulator and builds an SWT viewer on a dummy device. It then adds an Outputs
 * toggle and installs selection and part listeners. These listeners and the static rebuildPreview
 * lead to updatePreview, which reloads the event decoder method and replaces the viewer's device.
 * The polling thread and the UI thread share keepGoing and eventToStringMethod, and dispose stops
 * the loop and removes the listeners.
 */
package com.fenreren.frontpaneldesigner;

import com.fenreren.frontpaneldesigner.exception.Defect;

import ej.duik.Device;
import ej.duik.InputSimulator;
import ej.duik.swt.SWTDeviceViewer;
import ej.duik.swt.SWTPlatform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.part.ViewPart;

public class FrontPanelPreview extends ViewPart {

	static private final String FRONTPANELDESIGNER_PREVIEW_ID = "com.fenreren.frontpaneldesigner.FrontPanelPreview";
	/**
	 * Volatile so the polling thread sees dispose clearing it.
	 */
	private volatile boolean keepGoing = true;
	private Thread eventThread;
	private SWTDeviceViewer swtDeviceViewer;
	/**
	 * Holds either the project's decoder method or defaultEventToString. It is set on the UI
	 * thread and read on the polling thread.
	 */
	private Method eventToStringMethod;
	private FrontPanelFile frontPanelFile;
	private ISelectionListener selectionListener;
	private IPartListener2 partListener;
	private boolean robotOn = false;

	static {
		// Instantiated once when the class loads, before any viewer exists; the instance itself is
		// not kept.
		new SWTPlatform();
	}

	@Override
	public void createPartControl(Composite parent) {

		IWorkbenchPage activePage = getSite().getWorkbenchWindow().getActivePage();
		try {
			displayConsole(activePage);
		} catch (PartInitException e) {
			throw new Defect("Unable to initialize Front Panel view", e);
		}

		startEventQueueReader();

		parent.setLayout(new GridLayout(1, false));

		ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		scrolled.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The viewer starts on the dummy device so the view has content before any file is chosen.
		swtDeviceViewer = new SWTDeviceViewer(FrontPanelFile.dummyDevice(), scrolled);

		// configure scroll bars.
		scrolled.setContent(swtDeviceViewer.canvas);

		swtDeviceViewer.setVisible();

		Composite buttonComposite = new Composite(parent, SWT.NONE);
		buttonComposite.setLayout(new GridLayout(2, false));

		Button robotToggleButton = new Button(buttonComposite, SWT.TOGGLE);
		robotToggleButton.setText("Outputs");
		robotToggleButton.setToolTipText("Select to highlight output widgets");
		robotToggleButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		robotToggleButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent se) {
				Button widget = (Button) se.widget;
				// The stored toggle state lets later preview updates apply the same highlighting
				// again.
				robotOn = widget.getSelection();
				refreshRobotDisplay();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// do nothing
			}
		});

		// Listen to the file selections.
		installSelectionChangeListener();

		// Listen to the part selections.
		installPartListener();
	}

	private void installPartListener() {
		partListener = new PartListener2Adaptor() {
			// Activating an editor on an .fp resource selects that file for preview; other parts
			// are ignored.
			public void partActivated(org.eclipse.ui.IWorkbenchPartReference partRef) {
				IWorkbenchPart part = partRef.getPart(true);
				if (part instanceof IEditorPart) {
					IEditorPart editorPart = (IEditorPart) part;
					IResource resource = ResourceUtil.getResource(editorPart.getEditorInput());
					if (resource != null && FrontPanelFile.isFpFile(resource)) {
						selectedFrontPanelHasChanged(resource);
					}
				}
			}

		};
		partService().addPartListener(partListener);
	}

	private IPartService partService() {
		return getSite().getWorkbenchWindow().getPartService();
	}

	private void installSelectionChangeListener() {
		selectionListener = new ISelectionListener() {
			@Override
			public void selectionChanged(IWorkbenchPart part, ISelection selection) {

				if (!(selection instanceof IStructuredSelection))
					return;

				String id = part.getSite().getId();
				// Only selections in the Package Explorer or the Resource Navigator count. The
				// first .fp resource in the selection wins, and a selection without one leaves the
				// preview unchanged.
				if (id.equals("org.eclipse.jdt.ui.PackageExplorer") || id.equals("org.eclipse.ui.views.ResourceNavigator")) {
					IStructuredSelection structuredSelection = (IStructuredSelection) selection;
					IResource fpResource = null;
					for (Object structuredSelectionElement : structuredSelection.toList()) {
						if (structuredSelectionElement instanceof IResource) {
							IResource selectedResource = (IResource) structuredSelectionElement;
							// Use the first .fp file of the selection
							if (FrontPanelFile.isFpFile(selectedResource)) {
								fpResource = selectedResource;
								break;
							}
						}
					}

					// run on swt UI thread
					final IResource finalFrontPanel = fpResource;
					// syncExec runs the update on the display thread and waits for it to finish.
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
						@Override
						public void run() {
							if (finalFrontPanel != null) {
								selectedFrontPanelHasChanged(finalFrontPanel);
							}
						}
					});
				}
			}
		};
		selectionService().addPostSelectionListener(selectionListener);
	}

	private void startEventQueueReader() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Busy-polls until keepGoing turns false. A value of -1 is taken as no event; any
				// other value is formatted through eventToStringMethod and printed.
				while (keepGoing) {
					int event = InputSimulator.getEvent();
					if (event != -1) {
						// keep a trace of the event received
						FrontPanelPreviewConsole.println(eventToString(event));
					}
				}
			}
		};
		eventThread = new Thread(runnable);
		eventThread.start();
	}

	private ISelectionService selectionService() {
		return getSite().getWorkbenchWindow().getSelectionService();
	}

	private void selectedFrontPanelHasChanged(IResource frontPanel) {
		// Full workspace paths are compared, so selecting the same file again does not rebuild its
		// device.
		if (frontPanelFile != null && frontPanelFile.getFullPath().equals(frontPanel.getFullPath())) {
			return; // do nothing if selection is unchanged
		}
		this.frontPanelFile = new FrontPanelFile(frontPanel);
		configureEventToStringMethod();
		updatePreview();
	}

	private void updatePreview() {
		// A file that was deleted or never chosen resets the view to the dummy device and the
		// default title.
		if (frontPanelFile == null || !frontPanelFile.exists()) {
			clearPreview();
			return;
		}
		updateDevice(frontPanelFile.createDeviceOrDummy());
		setPartName(frontPanelFile.getName());
		refreshRobotDisplay();
	}

	private void refreshRobotDisplay() {
		if (swtDeviceViewer == null) {
			return;
		}
		swtDeviceViewer.refreshRobotDisplay(robotOn);
	}

	private void clearPreview() {
		frontPanelFile = null;
		updateDevice(FrontPanelFile.dummyDevice());
		setPartName("Front Panel Preview");
	}

	private void updateDevice(Device device) {
		if (swtDeviceViewer == null) {
			return;
		}
		swtDeviceViewer.updateDevice(device);
	}

	@Override
	public void setFocus() {
	}

	public static void rebuildPreview() {
		// Callable from non-UI code. It returns at once when no workbench is running; otherwise it
		// queues the work on the display thread without waiting.
		if (!PlatformUI.isWorkbenchRunning()) {
			// don't do anything if the workbench is not running.
			return;
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IViewPart previewView = activePage.findView(FRONTPANELDESIGNER_PREVIEW_ID);
				if (previewView != null) {
					// Unlike a selection change, this reloads the decoder and rebuilds the device
					// even when the file is the same.
					if (previewView instanceof FrontPanelPreview) {
						FrontPanelPreview frontPanelPreview = (FrontPanelPreview) previewView;
						frontPanelPreview.configureEventToStringMethod(); // reloads EventDecoder if any
						frontPanelPreview.updatePreview();
					} else {
						throw new Defect("Found a view with id " + FRONTPANELDESIGNER_PREVIEW_ID + " that isn't the front panel preview - should be impossible", null);
					}
				}
			}
		});
	}

	public static void touch() {
	}

	private void configureEventToStringMethod() {
		if (frontPanelFile == null) {
			return;
		}
		try {
			// The loaded method is tried with event 1. If loading or invoking fails, the console
			// notes the fallback and the hex formatter takes over; for example, event 255 then
			// prints 0xff.
			eventToStringMethod = frontPanelFile.eventToStringMethod();
			// test invoking the method, if it doesn't exist an exception will be thrown
			uncaughtEventToString(1);
		} catch (Exception e) {
			try {
				FrontPanelPreviewConsole.println("Unable to access the EventDecoder.toString method - using default.");
				eventToStringMethod = getClass().getMethod("defaultEventToString", new Class<?>[] { int.class });
			} catch (Exception defect) {
				throw new Defect("Unable to locate default EventToString method", defect);
			}
		}

	}

	/**
	 * Public, because configureEventToStringMethod finds it with getMethod, which only returns
	 * public methods.
	 */
	public static String defaultEventToString(int event) {
		return "0x" + Integer.toHexString(event);
	}

	private String eventToString(int event) {
		try {
			return uncaughtEventToString(event);
		} catch (Exception e) {
			// The method was already invoked once during configuration, so a failure here is
			// unexpected; the Defect is thrown on the polling thread.
			throw new Defect("Unable to invoke eventToString even though we have tried it out previously", e);
		}
	}

	private String uncaughtEventToString(int event) throws IllegalAccessException, InvocationTargetException {
		// Invoking with a null target requires a static method, and the int is passed boxed.
		return (String) eventToStringMethod.invoke(null, new Integer(event));
	}


	private void displayConsole(IWorkbenchPage activePage) throws PartInitException {
		// Without an active page no console view is opened.
		if (activePage == null) {
			return;
		}
			IConsole myConsole = FrontPanelPreviewConsole.getConsole();
			IConsoleView view = (IConsoleView) activePage.showView("org.eclipse.ui.console.ConsoleView");
			view.display(myConsole);

	}

	public void dispose() {
		keepGoing = false;
		eventThread.interrupt();
		selectionService().removePostSelectionListener(selectionListener);
		partService().removePartListener(partListener);
		super.dispose();
	}

}
