// Stand-in for the IDE's project settings view: the SDK the project was made with.
package com.adobe.flexbuilder.project.actionscript;

import com.adobe.flexbuilder.project.sdks.IFlexSDK;

public interface IActionScriptProjectSettings {

	IFlexSDK getFlexSDK();
}
