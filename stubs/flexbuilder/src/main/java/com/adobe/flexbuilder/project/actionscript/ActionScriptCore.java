// Stand-in for the IDE's project model entry point: wraps a workspace project of the IDE's kind.
package com.adobe.flexbuilder.project.actionscript;

import com.adobe.flexbuilder.project.internal.FlexProjectSettings;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;

public class ActionScriptCore {

	/** Null unless the container is an open project. */
	public static IActionScriptProject getProject(IContainer container) {
		if (!(container instanceof IProject) || !((IProject) container).isOpen()) {
			return null;
		}
		final IProject project = (IProject) container;
		return new IActionScriptProject() {
			public IProject getProject() {
				return project;
			}

			public IActionScriptProjectSettings getProjectSettings() {
				return new FlexProjectSettings(project);
			}
		};
	}
}
