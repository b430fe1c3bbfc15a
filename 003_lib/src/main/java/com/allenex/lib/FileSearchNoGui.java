package com.allenex.lib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 查找指定路径下特定类型的文件,并且将找到的文件包括路径,列表返回
 */

public class FileSearchNoGui {

	/**
	 * 用来存放文件的列表
	 */
	private static List<String> tFileList = new ArrayList<String>();
	/**
	 * This is set but never read here.
	 */
	private static long iGlobalTime;

	/**
	 * 查找指定路径下的特定类型文件
	 *
	 * @param path      查找路径
	 * @param sFileExts 文件格式通配符,用分号(;)分隔(如 "*.txt;*.doc")
	 * @param isdepth   是否查找子文件夹
	 * @return 查找到的文件列表
	 */

	public static List<String> getListFiles(String path, String sFileExts, boolean isdepth) {
		return getListFiles(path, sFileExts, isdepth, null, null);
	}

	/**
	 * 查找指定路径下的特定类型文件
	 *
	 * @param path          查找路径
	 * @param sFileExts     文件格式通配符,用分号(;)分隔(如 "*.txt;*.doc")
	 * @param isdepth       是否查找子文件夹
	 * @param sIncludeWords 文件路径必须包括的词
	 * @param sExcludeWords 文件路径必须不包括的词
	 * @return 查找到的文件列表
	 */

	public static synchronized List<String> getListFiles(String path, String sFileExts, boolean isdepth, String sIncludeWords,
			String sExcludeWords) {
		// Each call fills a new list, so earlier results keep their files. Calls run one at a time,
		// as they share the field.
		tFileList = new ArrayList<String>();
		FindFiles(path, sFileExts, isdepth, sIncludeWords, sExcludeWords);
		return tFileList;

	}

	/**
	 * @param path          查找路径
	 * @param sFileExts     文件格式通配符,用分号(;)分隔(如 "*.txt;*.doc")
	 * @param isdepth       是否查找子文件夹
	 * @param sIncludeWords 文件路径必须包含的字符, 用分号分隔
	 * @param sExcludeWords 文件路径必须不包括的字符串, 用分号分隔
	 */
	private static void FindFiles(String path, String sFileExts, boolean isdepth, String sIncludeWords,
			String sExcludeWords) {

		File file = new File(path);
		// sFileExts must not be null; a NullPointerException is thrown otherwise.
		String[] tFileExts = sFileExts.split(";");
		String[] tIncludeWords = null;
		// A null or empty string leaves the filter null, so every path passes.
		if (sIncludeWords != null && !sIncludeWords.isEmpty()) {
			tIncludeWords = sIncludeWords.split(";");
		}
		String[] tExcludeWords = null;
		if (sExcludeWords != null && !sExcludeWords.isEmpty()) {
			tExcludeWords = sExcludeWords.split(";");
		}
		iGlobalTime = System.currentTimeMillis();
		listFile(file, tFileExts, isdepth, tIncludeWords, tExcludeWords);

	}

	/**
	 * 查找文件
	 *
	 * @param f             需要查找的文件或者文件夹
	 * @param tFileExts     特定文件的扩展名通配符
	 * @param isdepth       是否查找子文件夹
	 * @param tIncludeWords 需要在文件路径中包括的字符
	 * @param tExcludeWords 需要在文件路径中不包括的字符串
	 * @return 是否继续查找
	 */
	private static boolean listFile(File f, String[] tFileExts, boolean isdepth, String[] tIncludeWords,
			String[] tExcludeWords) {

		int i = 0, j = 0, k = 0;
		// 判断是否是文件夹
		if (f.isDirectory()) {
			File[] t = f.listFiles();
			// listFiles returns null for unreadable directories, and those are skipped without
			// error.
			if (t == null) {
				return true;
			}
			// 循环查看此目录下面的所有文件
			for (i = 0; i < t.length; i++) {
				// 是文件,或者查找方式是包括子目录
				if ((!t[i].isFile()) && (!isdepth)) {
					continue;
				}
				if (!listFile(t[i], tFileExts, isdepth, tIncludeWords, tExcludeWords)) {
					// listFile never returns false here, so the walk always covers the whole tree.
					break;
				}
			}
			return true;
		}
		// 既不是目录也不是文件
		if (f.isFile() == false) {
			return true;
		}
		String sFileName = f.getName();
		String filePath = f.getAbsolutePath();
		boolean iIsInclude = false;
		if (tFileExts != null) {
			for (j = 0; j < tFileExts.length; j++) {
				// Extensions are matched against the bare name at both ends. Include and exclude
				// words below are matched anywhere in the full path.
				if (WildCardInclude(sFileName, tFileExts[j])) {
					iIsInclude = true;
					break;
				}
			}
			if (!iIsInclude) {
				return true;
			}
		}
		// 需要包括的字符串.
		iIsInclude = false;
		if (tIncludeWords != null) {
			for (k = 0; k < tIncludeWords.length; k++) {
				if (WildCardInclude(filePath, tIncludeWords[k], false, false)) {
					iIsInclude = true;
					break;
				}
			}
			if (!iIsInclude) {
				return true;
			}
		}
		boolean iIsExclude = false;
		if (tExcludeWords != null) {
			for (k = 0; k < tExcludeWords.length; k++) {
				if (WildCardInclude(filePath, tExcludeWords[k], false, false)) {
					iIsExclude = true;
					break;
				}
			}
			if (iIsExclude) {
				return true;
			}
		}
		tFileList.add(filePath);
		return true;
	}

	/**
	 * 判断字符串sSource是否完全匹配通配符sWildCard.
	 *
	 * @param sSource
	 * @param sWildCard
	 * @return
	 */
	private static boolean WildCardInclude(String sSource, String sWildCard) {
		return WildCardInclude(sSource, sWildCard, true, true);

	}

	/**
	 * @param sSource           需要查找的文件名,或者文件路径.
	 * @param sWildCard         查找的通配符
	 * @param iIsMatchBegin     是否从开头匹配
	 * @param iIsMatchEnd       是否匹配到结尾
	 *
	 * @return 是否匹配通配符.
	 */
	private static boolean WildCardInclude(String sSource, String sWildCard, boolean iIsMatchBegin,
			boolean iIsMatchEnd) {
		Pattern fPattern;
		String sOSName = System.getProperty("os.name");
		// On Windows, both strings are lowercased, so matching is case-insensitive there.
		if (sOSName.contains("Windows")) {
			sSource = sSource.toLowerCase();
			sWildCard = sWildCard.toLowerCase();
		}

		if (!iIsMatchBegin) {
			sWildCard = "*" + sWildCard;
		}
		if (!iIsMatchEnd) {
			sWildCard = sWildCard + "*";
		}

		// All but the wildcards is quoted: '*' means any characters and '?' exactly one.
		sWildCard = Pattern.quote(sWildCard).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");

		if (iIsMatchBegin) {
			sWildCard = "^" + sWildCard;
		}
		if (iIsMatchEnd) {
			sWildCard = sWildCard + "$";
		}

		fPattern = Pattern.compile(sWildCard);
		Matcher fMatcher = fPattern.matcher(sSource);

		return (fMatcher.matches());

	}

}
