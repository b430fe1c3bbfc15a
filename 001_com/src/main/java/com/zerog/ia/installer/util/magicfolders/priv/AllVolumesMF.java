/*
 * Turns every volume listed by VolumeManager into one path-separator-joined string in the
 * inherited path field when resolvePath runs; until then path stays empty.
 */
package com.zerog.ia.installer.util.magicfolders.priv;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.util.Enumeration;

import unnamed.Volume;
import unnamed.VolumeManager;

public class AllVolumesMF extends MagicFolder {

    public AllVolumesMF() {
        this.folderId = 1120;
        this.internalName = "";
        this.displayName = "All Volumes";
        this.folderType = 0;
        this.path = "";
    }

    @Override
    public void resolvePath() {
        Enumeration enumeration = VolumeManager.getInstance().getVolumes();
        String separator = System.getProperty("path.separator");
        this.path = "";
        while (enumeration.hasMoreElements()) {
            // With volumes /a and /b and separator ":", this yields "/a:/b:" before the cut below.
            this.path = this.path + ((Volume) enumeration.nextElement()).getPath() + separator;
        }
        // drop the trailing separator
        this.path = this.path.substring(0, this.path.length() - 1);
    }

    @Override
    public void update(Object obj) {
    }
}
