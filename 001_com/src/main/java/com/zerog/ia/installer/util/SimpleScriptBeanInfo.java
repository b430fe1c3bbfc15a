package com.zerog.ia.installer.util;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info of a script object, giving one property descriptor for each of its script properties.
 */
public abstract class SimpleScriptBeanInfo extends SimpleBeanInfo {

	public abstract String[] getScriptProperties();

	/**
	 * Null, so that the bean is introspected as usual, when a property lacks its accessors.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		Class<?> beanClass = getBeanDescriptor().getBeanClass();
		String[] names = getScriptProperties();
		PropertyDescriptor[] descriptors = new PropertyDescriptor[names.length];
		try {
			for (int i = 0; i < names.length; i++) {
				descriptors[i] = new PropertyDescriptor(names[i], beanClass);
			}
		} catch (IntrospectionException e) {
			return null;
		}
		return descriptors;
	}
}
