// Stand-in for the IDE's project settings: each setter writes the project's preferences at once
// (.settings/flexbuilder.project.prefs).
package com.adobe.flexbuilder.project.internal;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;
import com.adobe.flexbuilder.project.sdks.IFlexSDK;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class FlexProjectSettings implements IActionScriptProjectSettings {

	private final Preferences prefs;

	public FlexProjectSettings(IProject project) {
		prefs = new ProjectScope(project).getNode("flexbuilder.project");
	}

	public IFlexSDK getFlexSDK() {
		String sdk = prefs.get("flexSDK", null);
		IPath location = sdk == null ? null : new Path(sdk);
		return () -> location;
	}

	public void setFlexSDK(IPath location) {
		put("flexSDK", location.toString());
	}

	public void setMainApplicationPath(IPath path) {
		put("mainApplicationPath", path.toString());
	}

	public void setGenerateHTMLWrappers(boolean value) {
		put("generateHTMLWrappers", String.valueOf(value));
	}

	public void setHTMLExpressInstall(boolean value) {
		put("htmlExpressInstall", String.valueOf(value));
	}

	public void setHTMLPlayerVersionCheck(boolean value) {
		put("htmlPlayerVersionCheck", String.valueOf(value));
	}

	public void setFlex3CompatibilityMode(boolean value) {
		put("flex3CompatibilityMode", String.valueOf(value));
	}

	public void setAdditionalCompilerArgs(String args) {
		put("additionalCompilerArgs", args);
	}

	private void put(String key, String value) {
		prefs.put(key, value);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
