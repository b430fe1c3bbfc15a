/*
 * Describes WindowsCustomSign to the bean layer and exposes, as script properties, the same names
 * that class lists for serialization.
 */
package com.mirebex.ia.designer.windows.codesign;

import com.zerog.ia.installer.util.SimpleScriptBeanInfo;

import java.beans.BeanDescriptor;

public class WindowsCustomSignBeanInfo	extends		SimpleScriptBeanInfo
{

	public BeanDescriptor getBeanDescriptor()
	{
		return new BeanDescriptor(WindowsCustomSign.class);
	}

	public String[] getScriptProperties()
	{
		return WindowsCustomSign.getSerializableProperties();
	}

}
