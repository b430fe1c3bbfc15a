// Stand-in for the IDE's SDK handle: only the folder where the chosen SDK lies.
package com.adobe.flexbuilder.project.sdks;

import org.eclipse.core.runtime.IPath;

public interface IFlexSDK {

	IPath getLocation();
}
