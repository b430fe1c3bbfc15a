/*
 * Supplies the filesystem Path of a plugin through one getter.
 */
package com.ixsadex.fusion.plugin;

import java.nio.file.Path;

public interface PluginPath {
    Path get();
}
