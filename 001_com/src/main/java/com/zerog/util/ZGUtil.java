package com.zerog.util;

/**
 * Shared helpers: flags for the operating system this runs on, from os.name.
 */
public class ZGUtil {

	private static final String OS_NAME = System.getProperty("os.name", "");

	public static final boolean WIN32 = OS_NAME.startsWith("Windows");
	public static final boolean WINNT = OS_NAME.equals("Windows NT");
	public static final boolean WIN2K = OS_NAME.equals("Windows 2000");
	public static final boolean WINXP = OS_NAME.equals("Windows XP");
	public static final boolean WIN2K3 = OS_NAME.equals("Windows 2003") || OS_NAME.equals("Windows Server 2003");
	public static final boolean WINVISTA = OS_NAME.equals("Windows Vista");
	public static final boolean WIN7 = OS_NAME.equals("Windows 7");
	public static final boolean WIN8 = OS_NAME.startsWith("Windows 8");
	public static final boolean WIN10 = OS_NAME.equals("Windows 10");
	public static final boolean WIN11 = OS_NAME.equals("Windows 11");
	public static final boolean WIN2016 = OS_NAME.equals("Windows Server 2016");
	public static final boolean WIN2019 = OS_NAME.equals("Windows Server 2019");
	public static final boolean WIN2022 = OS_NAME.equals("Windows Server 2022");
	public static final boolean WIN2025 = OS_NAME.equals("Windows Server 2025");
}
