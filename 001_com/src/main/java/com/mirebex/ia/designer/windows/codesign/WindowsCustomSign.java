/*
 * Scripted settings object for signing with an external tool, holding the tool path, its argument
 * string and an integer selection, and listing those three property names for serialization.
 */
package com.mirebex.ia.designer.windows.codesign;

import com.zerog.ia.script.AbstractScriptObject;

public class WindowsCustomSign extends AbstractScriptObject
{

	private String extool = "";
	private String extarg = "";
	private int signSelect = 0;

	public static String[] getSerializableProperties()
	{
		return	new String[] { "extool",
								"extarg",
								"signSelect" };
	}

	public String getExtool() {
		return extool;
	}

	public void setExtool(String extool) {
		this.extool = extool;
	}

	public String getExtarg() {
		return extarg;
	}

	public void setExtarg(String extarg) {
		this.extarg = extarg;
	}

	public int getSignSelect() {
		return signSelect;
	}

	public void setSignSelect(int signSelect) {
		this.signSelect = signSelect;
	}

	
}
