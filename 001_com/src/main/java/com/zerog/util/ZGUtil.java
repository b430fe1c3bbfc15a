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
	public static final boolean MACOS = OS_NAME.startsWith("Mac");

	/** Whether Windows runs with a high-contrast theme, as the desktop reports it. */
	public static boolean isWinHighContrastSet() {
		return Boolean.TRUE.equals(java.awt.Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on"));
	}

	/** A size in points scaled from 96 dpi to the screen's resolution; unscaled without a screen. */
	public static int getDPIScaleSize(int size) {
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			return size;
		}
		return Math.round(size * java.awt.Toolkit.getDefaultToolkit().getScreenResolution() / 96f);
	}

	/** Splits a string at any of the delimiter characters; empty pieces are left out. */
	public static String[] getStringArrayFromDelimitedString(String s, String delimiters) {
		java.util.StringTokenizer tokens = new java.util.StringTokenizer(s, delimiters);
		String[] pieces = new String[tokens.countTokens()];
		for (int i = 0; i < pieces.length; i++) {
			pieces[i] = tokens.nextToken();
		}
		return pieces;
	}

	public static String getDelimitedString(String[] strings, String delimiter) {
		return String.join(delimiter, strings);
	}

	/** The string without any occurrence of the character. */
	public static String stripChar(String s, char c) {
		return s.replace(String.valueOf(c), "");
	}

	/** The installer's resource directory: "resource" in the working directory. */
	public static java.io.File getResourceDirectory() {
		return new java.io.File(System.getProperty("user.dir"), "resource");
	}

	/** What a run of a program gave: whether it ran to its end, its exit code and its output. */
	public static class ExecResult {
		public boolean completed;
		public int exitCode = -1;
		public final StringBuffer output = new StringBuffer();
		public final StringBuffer errorOutput = new StringBuffer();
	}

	/**
	 * Runs a program, its path optionally in double quotes, with the arguments. With wait, the result
	 * holds its exit code and output; a program that can't start leaves completed false and the cause
	 * in errorOutput.
	 */
	public static ExecResult commandExec(String command, String[] args, boolean wait) {
		ExecResult result = new ExecResult();
		java.util.List<String> line = new java.util.ArrayList<String>();
		boolean quoted = command.length() > 1 && command.startsWith("\"") && command.endsWith("\"");
		line.add(quoted ? command.substring(1, command.length() - 1) : command);
		line.addAll(java.util.Arrays.asList(args));
		try {
			Process process = new ProcessBuilder(line).start();
			if (wait) {
				Thread errors = new Thread(() -> read(process.getErrorStream(), result.errorOutput));
				errors.start();
				read(process.getInputStream(), result.output);
				errors.join();
				result.exitCode = process.waitFor();
				result.completed = true;
			}
		} catch (java.io.IOException e) {
			result.errorOutput.append(e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result;
	}

	private static void read(java.io.InputStream in, StringBuffer to) {
		try (in) {
			to.append(new String(in.readAllBytes()));
		} catch (java.io.IOException e) {
			to.append(e.getMessage());
		}
	}
}
