package com.adobe.xmp.sdk.fileinfo_fb4x.templates;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;

/**
 * Lazily created singleton that edits the project description (the .project file).
 */
public class DotManager {

	private static DotManager instance = null;

	public static DotManager getInstance() {
		if (instance == null) {
			instance = new DotManager();
		}
		return instance;
	}

	/**
	 * Appends the nature to the project's natures unless it is there already.
	 */
	public IProject addNature(IProject project, String natureId) throws CoreException {
		IProjectDescription description = project.getDescription();
		if (!description.hasNature(natureId)) {
			String[] natures = description.getNatureIds();
			String[] newNatures = new String[natures.length + 1];
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = natureId;
			description.setNatureIds(newNatures);
			project.setDescription(description, null);
		}
		return project;
	}
}
