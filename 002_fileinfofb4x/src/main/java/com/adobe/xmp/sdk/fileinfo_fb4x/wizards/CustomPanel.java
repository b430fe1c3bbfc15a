package com.adobe.xmp.sdk.fileinfo_fb4x.wizards;

import com.adobe.flexbuilder.project.actionscript.ActionScriptCore;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;
import com.adobe.flexbuilder.project.internal.FlexProjectSettings;
import com.adobe.flexbuilder.project.sdks.IFlexSDK;
import com.adobe.flexbuilder.project.ui.wizards.FlexProjectWizard;
import com.adobe.flexbuilder.project.ui.wizards.IProjectLocationPage;
import com.adobe.xmp.sdk.fileinfo_fb4x.CustomPanelActivator;
import com.adobe.xmp.sdk.fileinfo_fb4x.templates.DotManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.xml.sax.SAXException;

@SuppressWarnings("deprecation")
public class CustomPanel extends FlexProjectWizard implements IWizard {

	/**
	 * Progress monitoring is switched on so that getContainer().run can report progress for the
	 * finish operation.
	 */
	public CustomPanel() {
		super();
		super.setNeedsProgressMonitor(true);
		super.setProjectName("CustomPanel");
	}

	/**
	 * Set up the location and the SDK Page
	 */
	public void addPages() {
		
		super.addPages();	
		super.setWindowTitle("Create Custom Panel Project");	
		super.setDefaultPageImageDescriptor(CustomPanelActivator.getImageDescriptor("icons/xmp.png"));

		IProjectLocationPage plp= super.getProjectLocationPage();
		plp.setTitle("Custom Panel Project");
		plp.setDescription("Please enter the project name, project location and choose the Flex SDK. Only the versions between 3.3 and 3.6 are supported.");
	
	}

	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. Create the project and open the class accordingly.
	 */
	@SuppressWarnings("restriction")
	public boolean performFinish() {

		// The base wizard creates the project first; the location and name read below, and the
		// project used for the nature, must exist before the rest of this method runs. When it
		// fails it has reported why, and the wizard stays open.
		if (!super.performFinish()) {
			return false;
		}
		final IPath projPath= super.getCurrentProjectLocation();
		final String projectName = super.getProjectName();
		
		//Add the custom panel nature to the project
		try {
			// Without the nature the project cannot be published, so a CoreException while adding it
			// is shown and the wizard stays open.
			IProject p = super.getActionScriptProject(true).getProject();
			DotManager.getInstance().addNature(p , "com.adobe.xmp.sdk.fileinfo_fb4x.custompanelnature");
		} catch (CoreException e1) {
			e1.printStackTrace();
			MessageDialog.openError(getShell(), "Error - CoreException", e1.getStatus().toString()+"\n"+e1.getMessage());
			return false;
		}
		
		IRunnableWithProgress op= new IRunnableWithProgress() {

			// doFinish catches its own checked exceptions and reports them itself, so only runtime
			// errors escape here; the finally still calls done() on the monitor in that case.
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					doFinish(projPath, projectName);
				} finally {
					monitor.done();
				}
			}
		};
		
		/*
		 * Run the operation in the UI thread, without cancellation.
		 */
		
		try {
			// fork=false runs op in the UI thread, where doFinish and the setup steps open their
			// error dialogs; cancelable=false means the user cannot stop it. An
			// InterruptedException is still turned into a false result so the wizard stays open.
			getContainer().run(false, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			// Shows the cause's message next to the wrapper's message; either one may print as
			// "null".
			Throwable realException = e.getTargetException();
			// Display an dialog box showing the real exception if any
			MessageDialog.openError(getShell(), "Error InvocationTargetException", realException.getMessage() + " " + e.getMessage());
			// Returning false keeps the wizard open after the error dialog.
			return false;
		} 
		return true;
	}

	/**
	 * This method takes the users choice for the project file directory and project name and does the following:
	 * 1. Update the project's settings (main application, HTML wrapper, compatibility mode)
	 * 2. Set up the main, target and src folders
	 * 3. Create the style sheets and the build files for the chosen SDK
	 * 4. Set up the localisation files
	 * 5. Update the application MXML file
	 * 
	 * @param projPath
	 * @param projectName
	 */
	protected void doFinish(IPath projPath, String projectName){

		/*
		 * Find the workspace container for the project location.
		 */
		IContainer containers[] = ResourcesPlugin.getWorkspace().getRoot().findContainersForLocation(projPath);
		// Takes the first container that maps to the location; an empty result throws
		// ArrayIndexOutOfBoundsException here, outside the try below.
		final IContainer newProject = containers[0];
		
		//CustomPanelActivator class to do the work
		final CustomPanelActivator cpa = CustomPanelActivator.getDefault();
			
		IActionScriptProject project = ActionScriptCore.getProject(newProject);
		// Stays null when the project or its settings cannot be found, and the build-file and MXML
		// steps then receive a null SDK location.
		IPath sdkLocation = null;
		if (project != null) {
		   IActionScriptProjectSettings projectSettings = project.getProjectSettings();
		   if (projectSettings != null) {
			   ((FlexProjectSettings) projectSettings).setMainApplicationPath(new Path("PanelTest.mxml"));
			   ((FlexProjectSettings) projectSettings).setGenerateHTMLWrappers(false);
			   ((FlexProjectSettings) projectSettings).setHTMLExpressInstall(false);
			   ((FlexProjectSettings) projectSettings).setHTMLPlayerVersionCheck(false);
			   ((FlexProjectSettings) projectSettings).setFlex3CompatibilityMode(true);
			   ((FlexProjectSettings) projectSettings).setAdditionalCompilerArgs("");
			   // The settings above are cast to FlexProjectSettings, so a settings object of any
			   // other type fails with ClassCastException before the SDK is read.
			   IFlexSDK flexSDK = projectSettings.getFlexSDK();
			   sdkLocation = flexSDK.getLocation();		
		   }
		}
		
		// The steps depend on order: folders come first so that later steps can write into them.
		// The first exception skips every remaining step and shows a single error dialog, so the
		// project may be left half set up.
		try {
			
			/*
			 * 1. Set up the Main folders
			 */
			cpa.setUpMainFolders(newProject);
			System.out.println("Set up Main Folders");
			
			/*
			 * 2. Set up the Target folder
			 */
			cpa.setUpTargetFolder(newProject,projectName,getShell());
			System.out.println("Set up Target Folders");
			
			/*
			 * 3. Set up the Src Folder
			 */
			cpa.setUpSrcFolder(newProject,projectName,getShell());
			System.out.println("Set up Src Folders");
			
			/*
			 * 4. Create the style sheets
			 */
			cpa.createStyleSheets(newProject,getShell());
			System.out.println("Set up Stylesheet Folders");
			
			
			/*
			 * 5. Create the build files for the chosen SDK
			 */
			cpa.createBuildFiles(newProject,projectName,sdkLocation,projPath,getShell());
			System.out.println("Set up Build Folders");
			
		
			/*
			 * 6. Set the localisation files
			 */
			cpa.localisation(newProject,projectName);
			System.out.println("Set Up localisation");
			
			
			/*
			 * 7. Update the MXML File
			 */
			cpa.updateAppMXMLFile(newProject,projectName,sdkLocation);
			System.out.println("Updated MXML Application file");
			
		}catch (CoreException e) {
			System.out.println("CORE EXCEPTION ERROR " + e.getMessage());
			MessageDialog.openError(getShell(), "Error - CoreException", e.getStatus().toString()+"\n"+e.getMessage());
		} catch (IOException e) {
			System.out.println("IOException ERROR " + e.getMessage());
			MessageDialog.openError(getShell(), "Error - IOException", e.getMessage());
		} catch (ParserConfigurationException e) {
			System.out.println("ParserConfigurationException ERROR " + e.getMessage());
			MessageDialog.openError(getShell(), "Error - ParserConfiguration", e.getMessage());
			e.printStackTrace();
		} catch (SAXException e) {
			System.out.println("SAXException ERROR " + e.getMessage());
			MessageDialog.openError(getShell(), "Error - SAXException", e.getMessage());
			e.printStackTrace();
		}
	}
}
