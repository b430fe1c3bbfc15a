package com.allenex.lib;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

/**
 * 查找指定路径下特定类型的文件,并且将找到的文件包括路径,列表返回
 */

public class FileSearch {
    /**
     * 用来存放文件的列表
     */
    public static List<String> tFileList = new LinkedList<String>();
    /**
     * This is the time of the last progress refresh. It is static and shared, as getListFiles
     * runs one search at a time.
     */
    static long iGlobalTime;

    /**
     * 查找指定路径下的特定类型文件
     *
     * @param path      查找路径
     * @param sFileExts 文件格式通配符,用分号(;)分隔(如 "*.txt;*.doc")
     * @param isdepth   是否查找子文件夹
     * @return 查找到的文件列表
     */

    public static List<String> getListFiles(String path, String sFileExts, boolean isdepth) {
        // Passing null for both word lists disables the include and exclude filtering.
        return getListFiles(path, sFileExts, isdepth, null, null);
    }

    /**
     * 查找指定路径下的特定类型文件
     *
     * @param path          查找路径
     * @param sFileExts     文件格式通配符,用分号(;)分隔(如 "*.txt;*.doc")
     * @param isdepth       是否查找子文件夹
     * @param sIncludeWords 文件路径须要包括的词
     * @param sExcludeWords 文件路径必须不包括的词
     * @return 查找到的文件列表
     */

    public static synchronized List<String> getListFiles(final String path, final String sFileExts, final boolean isdepth,
            final String sIncludeWords, final String sExcludeWords) {
        Display display;
        // Each call fills a new list, so a list returned earlier keeps its files. Calls run one at
        // a time, as they share the field.
        tFileList = new LinkedList<String>();
        display = Display.getCurrent();
        // With no SWT display on this thread, such as in tests or command-line runs, the search
        // runs synchronously without a dialog.
        if (display == null) {
            FindFiles(path, sFileExts, isdepth, sIncludeWords, sExcludeWords, null);
            return tFileList;
        }
        try {
            final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(display.getActiveShell());
            final IRunnableWithProgress runnable = new IRunnableWithProgress() {
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    FindFiles(path, sFileExts, isdepth, sIncludeWords, sExcludeWords, monitor);
                }

            };
            // The first argument forks the search to a worker thread and the second makes it
            // cancelable. run blocks until the search finishes, so the list is complete when it is
            // returned.
            progressDialog.run(true, true, runnable);

        } catch (Exception ee) {
            // A failed or interrupted search reaches the caller, as it does without a display.
            throw new RuntimeException(ee);
        }
        return tFileList;

    }

    static void FindFiles(String path, String sFileExts, boolean isdepth, String sIncludeWords,
            String sExcludeWords, final IProgressMonitor monitor) {
        if (monitor != null) {
            // The total is 100 units, but one unit is reported per refreshed second, so the bar
            // fills only on long searches and does not reflect real progress.
            monitor.beginTask(GettextI18NUtils.__("Finding Files, Please Wait..."), 100);
        }

        File file = new File(path);
        // sFileExts must not be null. Splitting "*.txt;*.doc" gives {"*.txt", "*.doc"}.
        final String[] tFileExts = sFileExts.split(";");
        String[] tIncludeWords = null;
        // A null or empty string leaves the array null, which means no filter rather than matching
        // nothing.
        if (sIncludeWords != null && !sIncludeWords.isEmpty()) {
            tIncludeWords = sIncludeWords.split(";");
        }
        String[] tExcludeWords = null;
        if (sExcludeWords != null && !sExcludeWords.isEmpty()) {
            tExcludeWords = sExcludeWords.split(";");
        }
        iGlobalTime = System.currentTimeMillis();
        if (monitor != null) {
            listFile(file, tFileExts, isdepth, tIncludeWords, tExcludeWords, new CallBack() {

                public boolean DoProcess(int iFileNo, String sLog) {
                    // 每秒最多刷新一次进度
                    if ((System.currentTimeMillis() - iGlobalTime) >= 1000) {
                        monitor.worked(1);
                        monitor.subTask(
                                String.format(GettextI18NUtils.__("Found %1$s Files"), Integer.valueOf(iFileNo)));
                        iGlobalTime = System.currentTimeMillis();
                    }
                    // Returning false stops the walk; listFile then breaks out of each enclosing
                    // loop.
                    return !monitor.isCanceled();
                }

            });
        } else {
            listFile(file, tFileExts, isdepth, tIncludeWords, tExcludeWords, null);
        }
        if (monitor != null) {
            monitor.done();
        }
        if (monitor != null && monitor.isCanceled()) {
        }

    }

    /**
     * 查找文件
     *
     * @param f             需要查找的文件或者文件夹
     * @param tFileExts     特定文件的扩展名通配符
     * @param isdepth       是否查找子文件夹
     * @param tIncludeWords 需要在文件路径中包括的字符
     * @param tExcludeWords 需要在文件路径中不包括的字符串
     * @param callback      回调函数
     * @return 是否继续查找
     */
    public static boolean listFile(File f, String[] tFileExts, boolean isdepth, String[] tIncludeWords,
            String[] tExcludeWords, CallBack callback) {
        // The callback runs once for every file and directory visited, before any filter, and
        // receives the number of matches so far.
        if (callback != null) {
            if (!callback.DoProcess(tFileList.size(), "")) {
                return false;
            }
        }
        int i = 0, j = 0, k = 0;
        // 判断是否是文件夹
        if (f.isDirectory()) {
            File[] t = f.listFiles();
            // listFiles returns null for unreadable directories or on I/O errors, and these are
            // silently skipped.
            if (t == null) {
                return true;
            }
            // 循环查看此目录下面的所有文件
            for (i = 0; i < t.length; i++) {
                // 是文件,或者查找方式是包括子目录
                if ((!t[i].isFile()) && (!isdepth)) {
                    continue;
                }
                if (!listFile(t[i], tFileExts, isdepth, tIncludeWords, tExcludeWords, callback)) {
                    // Only a canceled callback makes a recursive call return false. The directory
                    // case itself always returns true, so a cancel deep in the tree stops only its
                    // own loop, and outer loops keep going, each checking the callback again.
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
                // Extensions are matched against the bare name, anchored at both ends. For
                // example, "*.txt" matches "a.txt" but not "a.txt.bak".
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
                // Include and exclude words are matched anywhere in the absolute path. Any one
                // include word is enough to accept.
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
        // A file is added only after it passes the extension, include and exclude checks, in that
        // order.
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
    public static boolean WildCardInclude(String sSource, String sWildCard) {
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
    public static boolean WildCardInclude(String sSource, String sWildCard, boolean iIsMatchBegin,
            boolean iIsMatchEnd) {
        Pattern fPattern;
        String sOSName = System.getProperty("os.name");
        // On Windows, matching is case-insensitive. Elsewhere, case must match.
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
        // All but the wildcards is quoted: '*' becomes ".*" and '?' becomes ".", exactly one
        // character. For example, "*.txt" becomes "\Q\E.*\Q.txt\E".
        sWildCard = Pattern.quote(sWildCard).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
        if (iIsMatchBegin) {
            sWildCard = "^" + sWildCard;
        }
        if (iIsMatchEnd) {
            sWildCard = sWildCard + "$";
        }
        fPattern = Pattern.compile(sWildCard);
        Matcher fMatcher = fPattern.matcher(sSource);

        // matches() already requires the whole input, so "^" and "$" add nothing. An empty
        // wildcard with both anchors only matches an empty name.
        return (fMatcher.matches());
    }

}
