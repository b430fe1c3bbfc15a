package com.zerog.util;

import java.util.ResourceBundle;

/**
 * The product's localized messages, from com/zerog/util/IAResources.properties.
 */
public class IAResourceBundle {

	public static String getValue(String key) {
		return ResourceBundle.getBundle("com.zerog.util.IAResources").getString(key);
	}
}
