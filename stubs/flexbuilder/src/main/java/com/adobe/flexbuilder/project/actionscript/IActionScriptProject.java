// Stand-in for the IDE's project handle: the workspace project and its settings.
package com.adobe.flexbuilder.project.actionscript;

import org.eclipse.core.resources.IProject;

public interface IActionScriptProject {

	IProject getProject();

	IActionScriptProjectSettings getProjectSettings();
}
