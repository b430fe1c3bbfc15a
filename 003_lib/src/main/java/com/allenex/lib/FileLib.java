/*
 * Helpers for path strings that treat both '/' and '\' as separators. The extension functions
 * count only a dot after the last separator.
 */
package com.allenex.lib;

import java.io.File;

/**
 * 文件名和路径的辅助函数
 */

public class FileLib {

	/**
	 * 把源文件名中的源根目录换成目标根目录
	 *
	 * @param sFile     源文件名
	 * @param sSrcRoot  源根目录
	 * @param sDestRoot 目标根目录
	 * @return 目标文件名
	 */
	public static String getDestFileNameBySourceFile(String sFile, String sSrcRoot, String sDestRoot)
			throws Exception {
		if (!sFile.startsWith(sSrcRoot)) {
			throw new Exception(sFile + " is not under " + sSrcRoot);
		}
		// Example: "/a/src/x.txt" with roots "/a/src" and "/b" gives "/b/x.txt".
		return sDestRoot + sFile.substring(sSrcRoot.length());
	}

	/**
	 * @return 文件所在的目录, null 时返回 ""
	 */
	public static String getFilePath(String sFile) {
		if (sFile == null) {
			return "";
		}
		final int i = lastSeparator(sFile);
		// A name without a separator has no directory, so "" is returned.
		return i < 0 ? "" : sFile.substring(0, i);
	}

	/**
	 * 创建目录及其上级目录
	 *
	 * @return 是否新建了目录
	 */
	public static boolean forceCreateFilePath(String sPath) {
		return new File(sPath).mkdirs();
	}

	/**
	 * @return 带点的扩展名, 没有扩展名时返回 ""
	 */
	public static String getFileExt(String sFile) {
		final int i = sFile.lastIndexOf('.');
		// "a.txt" gives ".txt"; "dir.v/file" gives "" because its dot lies before the last
		// separator.
		return i <= lastSeparator(sFile) ? "" : sFile.substring(i);
	}

	/**
	 * 从最后一个点起换成新的扩展名
	 */
	public static String changeFileExt(String sFile, String sNewExt) {
		final int i = sFile.lastIndexOf('.');
		// "a.txt" with ".bak" gives "a.bak"; a name without an extension, such as "a", gets ".bak"
		// appended.
		return (i <= lastSeparator(sFile) ? sFile : sFile.substring(0, i)) + sNewExt;
	}

	/**
	 * @return 对象的类或其 jar 所在的目录
	 */
	public static String getApplicationPath(Object o) {
		try {
			final File f = new File(o.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
			return f.isFile() ? f.getParent() : f.getAbsolutePath();
		} catch (Exception e) {
			// If the code source is missing or its URL is no valid URI, the working directory is
			// returned.
			return System.getProperty("user.dir");
		}
	}

	private static int lastSeparator(String sFile) {
		return Math.max(sFile.lastIndexOf('/'), sFile.lastIndexOf('\\'));
	}
}
