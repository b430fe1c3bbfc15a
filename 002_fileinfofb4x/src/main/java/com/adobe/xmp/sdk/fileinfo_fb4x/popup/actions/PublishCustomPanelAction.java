/*
 * Publishes a custom panel project from a context menu action. setActivePart stores the part and
 * reads its current selection. run then takes the first selected element as a project and checks
 * that it has the custom panel nature. It runs the Ant build through AntBuilder, reports the
 * outcome in a dialog and refreshes the project. selectionChanged does not update the stored
 * selection, so run works on whatever was selected when the part was last set.
 */
package com.adobe.xmp.sdk.fileinfo_fb4x.popup.actions;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PublishCustomPanelAction implements IObjectActionDelegate {

	private ISelection selection;
	private IWorkbenchPart part;
	
	/**
	 * Constructor.
	 */
	public PublishCustomPanelAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {

		part = targetPart;
		// The selection is read only here; run depends on it because selectionChanged leaves the
		// field untouched.
		selection = part.getSite().getSelectionProvider().getSelection();
	}

	/**
	 * @see IObjectActionDelegate#run(IAction)
	 */
	public void run(IAction action) {

		// check to see if the project's nature is a custom panel nature.
		//
		if (!(selection instanceof IStructuredSelection)) {
			System.out.println("NOT a structured selection");
			return;
		} else {
			System.out.println ("Publishing Custom Panel");
		}
		System.out.println("Check Selection");
		IStructuredSelection structuredSelection = (IStructuredSelection)selection;
		// The first element is cast straight to IProject, so the action expects to be offered only
		// on projects.
		IProject project = (IProject)structuredSelection.getFirstElement();
		
		try {
			// Only projects carrying this nature id are published; any other project gets an
			// information dialog, and the method returns before any build.
			if (!project.hasNature("com.adobe.xmp.sdk.fileinfo_fb4x.custompanelnature")) {
				MessageDialog.openInformation(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Publish custom File Info panel",
						"Not a custom File Info panel project");
				System.out.println("NOT a Custom Panel Project");
				return;
			}

			System.out.println("Initialising Ant");
			// The returned flag only picks which dialog is shown; a false result still falls
			// through to the refresh below.
			boolean result = AntBuilder.run(project);
			if (result == true){
				MessageDialog.openInformation(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Publish Custom File Info Panel",
						"Custom Panel successfully published.");
			} else{
				MessageDialog.openInformation(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Publish Custom File Info Panel",
						"Failed to Publish File Info Panel. Please run the ant build using the build.xml file for accurate debugging information.");
			}
			
			project.refreshLocal(IResource.DEPTH_INFINITE, null);	// refresh so the workspace picks up the build output
			System.out.println("Finished");
		} catch (CoreException e) {
			// A CoreException from the nature check or the refresh is only printed; the user sees
			// no dialog for it.
			e.printStackTrace();
		}
		System.out.println("Goodbye");
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
	
	public void init(IWorkbenchWindow window) {
	}
}
