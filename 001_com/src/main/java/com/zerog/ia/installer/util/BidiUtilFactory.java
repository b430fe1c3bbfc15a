/*
 * Gives every caller the same BidiUtil, created once when the class loads.
 */
package com.zerog.ia.installer.util;

/**
 * Gives the installer's BidiUtil.
 */
public class BidiUtilFactory {

	private static final BidiUtil instance = new BidiUtil();

	public static BidiUtil getInstance() {
		return instance;
	}
}
