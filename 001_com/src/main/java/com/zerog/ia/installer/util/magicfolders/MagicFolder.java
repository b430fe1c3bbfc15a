package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.util.magicfolders.priv.AllVolumesMF;
import com.zerog.ia.installer.util.magicfolders.priv.ClassPathStringMF;

import java.util.HashMap;
import java.util.Map;

/**
 * A folder known by a number, whose path is worked out on the machine the installer runs on. The
 * class holds the folders by their id.
 */
public abstract class MagicFolder {

	private static final Map<Integer, MagicFolder> folders = new HashMap<Integer, MagicFolder>();

	static {
		register(new AllVolumesMF());
		register(new ClassPathStringMF());
	}

	protected int folderId;
	protected String internalName;
	protected String displayName;
	protected int folderType;
	protected String path;

	private static void register(MagicFolder folder) {
		folders.put(folder.folderId, folder);
	}

	/** The folder with this id, or null. */
	public static MagicFolder get(int folderId) {
		return folders.get(folderId);
	}

	/** The path, worked out anew. */
	public String getPath() {
		resolvePath();
		return path;
	}

	public abstract void resolvePath();

	public abstract void update(Object obj);
}
