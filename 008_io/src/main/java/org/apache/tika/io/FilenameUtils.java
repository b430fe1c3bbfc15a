package org.apache.tika.io;

/**
 * File name helpers.
 */
public final class FilenameUtils {

    private FilenameUtils() {
    }

    /**
     * The extension of the path's last name with its leading dot, such as ".pdf", or "" when
     * that name has no dot.
     */
    public static String getSuffixFromPath(String path) {
        String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
