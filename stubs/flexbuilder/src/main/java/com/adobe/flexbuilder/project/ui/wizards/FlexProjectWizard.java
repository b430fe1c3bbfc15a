// Stand-in for the IDE's new-project wizard: one page, and a finish that creates and opens the
// project with its src folder and generated main application <name>.mxml, and records the SDK.
package com.adobe.flexbuilder.project.ui.wizards;

import com.adobe.flexbuilder.project.actionscript.ActionScriptCore;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.internal.FlexProjectSettings;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class FlexProjectWizard extends Wizard implements INewWizard {

	private String projectName;
	private ProjectLocationPage page;
	private IProject project;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void setProjectName(String name) {
		projectName = name;
	}

	public String getProjectName() {
		return projectName;
	}

	public void addPages() {
		page = new ProjectLocationPage(projectName);
		addPage(page);
	}

	public IProjectLocationPage getProjectLocationPage() {
		return page;
	}

	public IPath getCurrentProjectLocation() {
		return project == null ? page.getLocation() : project.getLocation();
	}

	public IActionScriptProject getActionScriptProject(boolean create) {
		return ActionScriptCore.getProject(project);
	}

	public boolean performFinish() {
		projectName = page.getProjectName();
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		project = workspace.getRoot().getProject(projectName);
		IProjectDescription description = workspace.newProjectDescription(projectName);
		IPath location = page.getLocation();
		if (!workspace.getRoot().getLocation().append(projectName).equals(location)) {
			description.setLocation(location);
		}
		try {
			project.create(description, null);
			project.open(null);
			IFolder src = project.getFolder("src");
			src.create(true, true, null);
			String app = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Application/>\n";
			src.getFile(projectName + ".mxml").create(new ByteArrayInputStream(app.getBytes(StandardCharsets.UTF_8)), true, null);
			if (page.getSdkLocation() != null) {
				new FlexProjectSettings(project).setFlexSDK(page.getSdkLocation());
			}
			return true;
		} catch (CoreException e) {
			MessageDialog.openError(getShell(), "New project", e.getMessage());
			return false;
		}
	}
}
