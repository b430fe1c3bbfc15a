/*
 * Drives the plug-in from inside the OSGi framework that Launcher starts. run registers a proxy
 * application context, creates the display and runs the workbench. postStartup queues drive on the
 * display thread, and the workbench is closed once drive ends, which lets createAndRunWorkbench
 * return so the collected dialog texts can be returned. drive first starts the dialog watcher. It
 * then opens the new-project wizard without blocking, fills two of its text fields, pumps events,
 * takes a screenshot and presses Finish, and last runs the publish popup action on the new
 * project. The dialogs list is shared by the watcher, drive's error handling and postShutdown.
 */
package host;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.FrameworkUtil;

/**
 * The IDE's part, run inside the platform by {@link Launcher}: opens the workbench, opens the
 * plug-in's new-project wizard in a dialog, fills its page and presses Finish, then runs the
 * plug-in's publish action on the new project. Dialogs that the plug-in opens are recorded and
 * closed.
 */
public class Host {

	/**
	 * Ids looked up in the new-wizard registry and in the popupMenus extension point.
	 */
	static final String WIZARD = "com.adobe.xmp.sdk.fileinfo_fb4x.wizards.CustomPanel";
	static final String ACTION = "com.adobe.xmp.sdk.fileinfo_fb4x.popup.actions.PublishCustomPanelAction";

	/**
	 * Returns the recorded dialog texts plus any "host error:" entries; the wizard page is saved
	 * as a PNG at screenshot.
	 */
	public static List<String> run(String projectName, File sdk, File screenshot) {
		List<String> dialogs = new ArrayList<>();
		// The workbench reads its arguments from the application's context, which the IDE's
		// launcher would register.
		FrameworkUtil.getBundle(Host.class).getBundleContext().registerService(IApplicationContext.class,
				(IApplicationContext) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { IApplicationContext.class },
						(p, m, a) -> m.getName().equals("getArguments") ? Map.of(IApplicationContext.APPLICATION_ARGS, new String[0]) : null),
				null);
		// createAndRunWorkbench runs its event loop on this display and returns only after the
		// workbench closes.
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return null;
				}

				public void postShutdown() {
					try {
						// Saving the workspace writes the project state before shutdown; a failure
						// becomes a "host error:" entry.
						ResourcesPlugin.getWorkspace().save(true, null);
					} catch (CoreException e) {
						dialogs.add("host error: " + e);
					}
				}

				public void postStartup() {
					// asyncExec defers drive until the event loop is running after startup.
					display.asyncExec(() -> {
						try {
							drive(getWorkbenchConfigurer().getWorkbench(), projectName, sdk, screenshot, dialogs);
						} catch (Exception e) {
							e.printStackTrace();
							dialogs.add("host error: " + e);
						} finally {
							// Closing in finally ends the event loop even when drive throws, so
							// run always returns.
							getWorkbenchConfigurer().getWorkbench().close();
						}
					});
				}
			});
		} finally {
			display.dispose();
		}
		return dialogs;
	}

	static void drive(IWorkbench workbench, String projectName, File sdk, File screenshot, List<String> dialogs) throws CoreException {
		Display display = workbench.getDisplay();
		// The watcher runs on timers, which keep firing inside the nested event loop of a modal
		// dialog, so it can close dialogs opened by Finish or by the action.
		closeDialogs(display, dialogs);

		// If the id is not registered, findWizard yields null and the exception is reported by run
		// as a host error.
		INewWizard wizard = (INewWizard) workbench.getNewWizardRegistry().findWizard(WIZARD).createWizard();
		wizard.init(workbench, StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns at once and drive can go on filling the page.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Text controls come in depth-first order; the first gets the project name and the third
		// the SDK path, while the second keeps whatever the wizard put there.
		List<Control> texts = controls(dialog.getShell(), Text.class, new ArrayList<>());
		((Text) texts.get(0)).setText(projectName);
		((Text) texts.get(2)).setText(sdk.getAbsolutePath());
		// readAndDispatch returns false once the queue is empty, so this drains pending events and
		// lets the page update and paint before the screenshot.
		while (display.readAndDispatch()) {
		}
		screenshot(dialog.getShell(), screenshot);
		for (Control button : controls(dialog.getShell(), Button.class, new ArrayList<>())) {
			// The ampersand marks the mnemonic; a disabled Finish is left alone, and drive still
			// goes on to the action.
			if ("&Finish".equals(((Button) button).getText()) && button.isEnabled()) {
				// notifyListeners delivers the selection synchronously, so the wizard's finish
				// work has run before the project is looked up.
				button.notifyListeners(SWT.Selection, new Event());
				break;
			}
		}

		// getProject returns a handle whether or not the project exists.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		// Instantiates the class named in the action's class attribute.
		IObjectActionDelegate action = (IObjectActionDelegate) actionElement().createExecutableExtension("class");
		// The part's site exposes a selection holding just the new project; the IAction argument
		// stays null.
		action.setActivePart(null, part(new StructuredSelection(project)));
		action.run(null);
	}

	private static IConfigurationElement actionElement() {
		// Scans every popupMenus contribution's action children for the id and throws when none
		// matches.
		for (IConfigurationElement contribution : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
			for (IConfigurationElement action : contribution.getChildren("action")) {
				if (ACTION.equals(action.getAttribute("id"))) {
					return action;
				}
			}
		}
		throw new IllegalStateException("no action " + ACTION);
	}

	/** A part whose site offers the given selection, as the IDE's project view would. */
	private static IWorkbenchPart part(ISelection selection) {
		// Only getSelection answers; listener registration and setSelection are ignored.
		ISelectionProvider provider = new ISelectionProvider() {
			public void addSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public ISelection getSelection() {
				return selection;
			}

			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public void setSelection(ISelection s) {
			}
		};
		// Both proxies answer one method each, getSelectionProvider and getSite; other methods
		// return null.
		IWorkbenchPartSite site = (IWorkbenchPartSite) Proxy.newProxyInstance(Host.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPartSite.class }, (p, m, a) -> m.getName().equals("getSelectionProvider") ? provider : null);
		return (IWorkbenchPart) Proxy.newProxyInstance(Host.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPart.class }, (p, m, a) -> m.getName().equals("getSite") ? site : null);
	}

	/** Records and closes every message dialog, checking ten times a second. */
	private static void closeDialogs(Display display, List<String> dialogs) {
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// A JFace window stores itself as its shell's data, which picks out message
					// dialogs among all shells.
					if (shell.getData() instanceof MessageDialog) {
						// Builds "title: label label…", for example "Publish Custom File Info
						// Panel: Custom Panel successfully published."; empty labels are skipped.
						StringBuilder text = new StringBuilder(shell.getText()).append(":");
						for (Control label : controls(shell, Label.class, new ArrayList<>())) {
							if (!((Label) label).getText().isEmpty()) {
								text.append(' ').append(((Label) label).getText());
							}
						}
						dialogs.add(text.toString().trim());
						((MessageDialog) shell.getData()).close();
					}
				}
				// Rescheduling itself makes the check repeat every 100 ms until the display goes
				// away.
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * Depth-first, parent before its children, appending matches to found and returning that same
	 * list.
	 */
	private static List<Control> controls(Control control, Class<?> type, List<Control> found) {
		if (type.isInstance(control)) {
			found.add(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				controls(child, type, found);
			}
		}
		return found;
	}

	private static void screenshot(Shell shell, File file) {
		Rectangle bounds = shell.getBounds();
		Image image = new Image(shell.getDisplay(), bounds.width, bounds.height);
		GC gc = new GC(shell.getDisplay());
		// Copies what is on screen inside the shell's bounds, so anything covering it is captured
		// too.
		gc.copyArea(image, bounds.x, bounds.y);
		gc.dispose();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		loader.save(file.getPath(), SWT.IMAGE_PNG);
		image.dispose();
	}
}
