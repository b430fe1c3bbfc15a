/*
 * Computes a search path of existing directories for the Environment CLASSPATH folder. On macOS
 * the source list is the folder returned by MagicFolder.get(996) plus its MRJClasses and lib
 * subfolders; elsewhere it is the lax.nl.env.classpath system property. resolvePath then reduces
 * that list to directories and prints the result to standard error.
 */
package com.zerog.ia.installer.util.magicfolders.priv;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.StringTokenizer;

import unnamed.ExtendedFile;

public class ClassPathStringMF extends MagicFolder {

    private static final String pathSeparator = System.getProperty("path.separator");
    private static final String fileSeparator = System.getProperty("file.separator");

    public ClassPathStringMF() {
        this.folderId = 1121;
        this.internalName = "";
        this.displayName = "Environment CLASSPATH";
        this.folderType = 0;
        this.path = "";
    }

    @Override
    public void resolvePath() {
        if (ZGUtil.MACOS) {
            this.path = MagicFolder.get(996).getPath();
            if (this.path != null) {
                this.path =
                        this.path + pathSeparator +
                        this.path + fileSeparator + "MRJClasses" + pathSeparator +
                        this.path + fileSeparator + "lib";
            } else {
                // A missing base path or property falls back to "/dev/null", which is then
                // filtered like any other entry.
                this.path = "/dev/null";
            }
        } else {
            this.path = System.getProperty("lax.nl.env.classpath");
            if (this.path == null) {
                this.path = "/dev/null";
            }
        }
        StringTokenizer tokenizer = new StringTokenizer(this.path, pathSeparator, false);
        this.path = "";
        while (tokenizer.hasMoreTokens()) {
            File file = new File(tokenizer.nextToken());
            if (file.exists()) {
                // Plain files such as jars are replaced by their parent directory, so two jars in
                // one folder add that folder twice; entries that do not exist are dropped.
                if (file.isDirectory()) {
                    this.path = this.path + ExtendedFile.toPathString(file);
                } else {
                    this.path = this.path + ExtendedFile.toPathString(new File(file.getAbsoluteFile().getParent()));
                }
                if (tokenizer.hasMoreTokens()) {
                    this.path = this.path + pathSeparator;
                }
            }
        }
        System.err.println("Final Classpath for Search = " + this.path);
    }

    @Override
    public void update(Object obj) {
    }
}
