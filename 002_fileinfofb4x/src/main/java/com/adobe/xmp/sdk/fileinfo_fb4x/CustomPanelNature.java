package com.adobe.xmp.sdk.fileinfo_fb4x;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The custom panel nature (com.adobe.xmp.sdk.fileinfo_fb4x.custompanelnature). It marks the
 * projects that the publish action builds and adds no builder.
 */
public class CustomPanelNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
