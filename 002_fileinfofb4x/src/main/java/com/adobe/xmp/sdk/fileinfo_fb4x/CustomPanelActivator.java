/*
 * Sets up the plug-in when its bundle starts and lays out a new custom panel project in the
 * Eclipse workspace. start records the shared instance and hands the bundle to FileManager, which
 * fills most generated files from templates, so those template calls only work after start. The
 * setup methods build on each other: setUpMainFolders makes the top folders that
 * setUpTargetFolder, createStyleSheets, createBuildFiles and localisation then write into. Every
 * file written here goes through createFile, which creates the file or replaces its contents and
 * then closes the stream it was given.
 */
package com.adobe.xmp.sdk.fileinfo_fb4x;

import com.adobe.xmp.sdk.fileinfo_fb4x.templates.FileManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.xml.sax.SAXException;

/**
 * The activator class controls the plug-in life cycle
 */
public class CustomPanelActivator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.adobe.xmp.sdk.fileinfo_fb4x";

	// The shared instance
	private static CustomPanelActivator plugin;
	
	/**
	 * The constructor
	 */
	public CustomPanelActivator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// FileManager reads every template from this bundle, so it must get the bundle here before
		// any project setup method asks it for a template.
		FileManager.init(this.getBundle());
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass shuts down, so getDefault returns null once the plug-in is
		// stopping.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static CustomPanelActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

    /**
     * AbstractUIPlugin calls this when its image registry is first created; it registers two
     * bundled icons under "xmp.logo" and "xmppng", the keys by which they are later looked up in
     * the registry.
     */
    public void initializeImageRegistry(ImageRegistry registry) {
        
        
        Bundle  bundle = Platform.getBundle(CustomPanelActivator.PLUGIN_ID);
        IPath path = new Path("icons/xmpsml.png"); //$NON-NLS-1$
        URL url = FileLocator.find(bundle, path, null);
        ImageDescriptor desc = ImageDescriptor.createFromURL(url);
        registry.put("xmp.logo", desc);         //$NON-NLS-1$
        
        path = new Path("icons/xmp.png"); //$NON-NLS-1$
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        registry.put("xmppng", desc);         //$NON-NLS-1$
        
    }
	
	/**
	 * The later setup methods write into these four folders, so this has to run first;
	 * html-template is deleted with force set.
	 */
	public void setUpMainFolders(IContainer container) throws CoreException {

		createFolderInProject(container, "target");
		createFolderInProject(container, "styles");
		createFolderInProject(container, "build");
		createFolderInProject(container, "libs");

		// remove the html-template folder
		IFolder folder = container.getFolder(new Path("html-template"));	
		folder.delete(true, null);
	}

	/**
	 * Does nothing when the folder already exists, so it may be called again on a partly set up
	 * project. The parent container has to exist already, which is why callers create each level
	 * before stepping into it.
	 */
	private void createFolderInProject(IContainer container, String folderName) throws CoreException {
		IFolder folder = container.getFolder(new Path(folderName));
		if (!folder.exists()) {
			folder.create(true, true, null);
		}
	}

	
	/**
	 * Only builds a handle: the folder need not exist, and nothing is created here.
	 */
	private IContainer getContainer (IContainer container, String root) {
		return container.getFolder(new Path(root));
	}

	/**
	 * For projectName "a.b.MyPanel" the folder is target/MyPanel, and the manifest gets panel name
	 * "MyPanel" and root "a.b.MyPanel". Errors are shown in a dialog and printed, not rethrown, so
	 * the method returns normally and the caller gets no sign of them.
	 */
	public void setUpTargetFolder(IContainer container, String projectName, Shell shell) {
		IContainer targetFolder= getContainer(container, "target");
		String[] strings = splitString(projectName);
		try {

			createFolderInProject(targetFolder, strings[strings.length-1]);
			IContainer panelFolder = getContainer(targetFolder, strings[strings.length-1]);
			// The panel folder has to exist before the manifest is written into it, so it is
			// created two lines above.
			createManifestFile(panelFolder, strings[strings.length-1], projectName);
			createFolderInProject(panelFolder, "bin");
			createFolderInProject(panelFolder, "loc");

		} catch (CoreException e) {
			MessageDialog.openError(shell, "Error", "setUpTargetFolder - CoreException:  " + e.getStatus().toString() + "\n" + e.getMessage() );
			e.printStackTrace();
		} catch (IOException e) {
			MessageDialog.openError(shell, "Error", "setUpTargetFolder - IOException:  " + e.getMessage() );
			e.printStackTrace();
		}
	}


	/**
	 * Splits on literal dots: "a.b.MyPanel" gives ["a", "b", "MyPanel"], and a name with no dot
	 * gives a one-element array holding the whole name.
	 */
	private String[] splitString(String projectName) {
		return projectName.split("\\.");
	}




	/**
	 * For "Foo.Bar.MyPanel" this builds src/examples/panels/foo/bar/ and writes MyPanel.mxml
	 * there, filled from the panel template with "MyPanel". Errors are reported in a dialog, not
	 * thrown.
	 */
	public void setUpSrcFolder(IContainer container, String panelName, Shell shell) {
		
		try {
		
			IContainer srcFolder= getContainer(container, "src");
	
			createFolderInProject(srcFolder, "examples");
			srcFolder= getContainer(srcFolder, "examples");
	
			createFolderInProject(srcFolder, "panels");
			srcFolder= getContainer(srcFolder, "panels");
	
			String[] panelStruct = splitString(panelName);
			String folder = "";
			if (panelStruct.length > 1) {
				// Stops one short of the end because the last segment names the file, not a
				// folder; srcFolder steps down a level on each pass, so each folder is created
				// inside the one before.
				for (int iter = 0; iter < panelStruct.length-1; iter++) {
					folder= panelStruct[iter].toLowerCase();
					folder = folder.replace(".", "");
					createFolderInProject(srcFolder, folder);
					srcFolder= getContainer(srcFolder,folder);
				}
	
			}
			//create panel class
			createFile(srcFolder, panelStruct[panelStruct.length-1] + ".mxml", FileManager.getInstance().getPanelTemplate(panelStruct[panelStruct.length-1]));
	
		} catch (CoreException e) {
			MessageDialog.openError(shell, "Error", "setUpSrcFolder - CoreException:  " + e.getStatus().toString() + "\n" + e.getMessage() );
			e.printStackTrace();
		} catch (IOException e) {
			MessageDialog.openError(shell, "Error", "setUpSrcFolder - IOException:  " + "\n" + e.getMessage() );
			e.printStackTrace();
		}
	}

	
	/**
	 * Fills the manifest template with the short panel name and the full dotted root name.
	 */
	private void createManifestFile(IContainer targetFolder, String panelName, String custompanelroot) throws CoreException, IOException {
		createFile(targetFolder,"manifest.xml",  FileManager.getInstance().getManifest(panelName, custompanelroot));
	}

	
	/**
	 * Copies the bundled stylesheet unchanged into the styles folder made by setUpMainFolders.
	 */
	public void createStyleSheets(IContainer container, Shell shell) throws CoreException, IOException {
		IContainer styleFolder = getContainer(container, "styles");
		//copy default style into the styles folder
		createFile(styleFolder,"DefaultModalStyle.css",  getBundle().getResource("DefaultModalStyle.css").openStream());
	}
	

	/**
	 * The libs and build folders must already exist from setUpMainFolders. A null flexLoc makes
	 * build.properties carry placeholder text in place of the SDK path.
	 */
	public void createBuildFiles(IContainer container, String projectName, IPath flexLoc, IPath projPath, Shell shell) throws CoreException, IOException, ParserConfigurationException, SAXException {
		
		createFile(getContainer(container,"libs"), "FileInfoFoundation.swc", getBundle().getResource("FileInfoFoundation.swc").openStream());

		IContainer buildFolder = getContainer(container, "build");
		createFile(buildFolder, "build.properties", FileManager.getInstance().getBuildProperties(flexLoc, projectName));
		createFile(buildFolder, "build.xml", FileManager.getInstance().getBuildScript(projectName));
		
	}
	
	/**
	 * Overwrites an existing file, with force set and local history kept, rather than failing.
	 * Because the stream is closed after writing, the caller must not reuse a stream once it has
	 * been passed in.
	 */
	public void createFile(IContainer container, String fileName, InputStream stream) throws CoreException, IOException {
		IFile newFile = container.getFile(new Path(fileName));
		if(newFile.exists()) {
			newFile.setContents(stream, true, true, null);
		} else {
			newFile.create(stream, true, null);
		}
		stream.close();
	}
	
	
	// replace the generated <projectName>.mxml in src with PanelTest.mxml
	public void updateAppMXMLFile(IContainer newProject, String projectName, IPath flexLoc) throws CoreException, IOException {
		// src/<projectName>.mxml is deleted and PanelTest.mxml written from the template only when
		// that file exists; otherwise nothing in the project changes and a message goes to
		// standard output.
		IContainer srcFolder = getContainer(newProject, "src");
		IFile f = srcFolder.getFile(new Path(projectName + ".mxml"));
		if(f.exists()) {
			f.delete(true, null);
			InputStream stream = FileManager.getInstance().getPanelTest(projectName, flexLoc);	
			createFile(srcFolder, "PanelTest.mxml", stream);
		} else {
			System.out.println("PanelTest.mxml does not exist.");
		}
	}

	
	/**
	 * Creates target/<last segment>/loc if it is missing and writes one .dat file for each of the
	 * four locale suffixes, each named after the last segment of projectName.
	 */
	public void localisation(IContainer newProject, String projectName) throws CoreException, IOException {
		IContainer targetFolder = getContainer(newProject, "target");
		String[] strings = splitString(projectName);
		IContainer projectFolder = getContainer(targetFolder, strings[strings.length-1]);
		createFolderInProject(projectFolder, "loc");
		IContainer locFolder = getContainer(projectFolder, "loc");
		// getLocalisation is called again for each file because createFile closes every stream it
		// is given; all four files get the same UTF-16LE template output for projectName.
		createFile(locFolder, strings[strings.length-1] + "_en_US.dat", FileManager.getInstance().getLocalisation(projectName));
		createFile(locFolder, strings[strings.length-1] + "_fr_FR.dat", FileManager.getInstance().getLocalisation(projectName));
		createFile(locFolder, strings[strings.length-1] + "_jp_JP.dat", FileManager.getInstance().getLocalisation(projectName));
		createFile(locFolder, strings[strings.length-1] + "_de_DE.dat", FileManager.getInstance().getLocalisation(projectName));
	}

}
