package com.zerog.ia.installer.util;

/**
 * Resolves the file paths of the project, which may name build-time variables such as
 * $USER_HOME$/certs/sign.pfx.
 */
public class ZGPathManager {

	private static final ZGPathManager instance = new ZGPathManager();

	public static ZGPathManager getInstance() {
		return instance;
	}

	public String getSubstitutedFilePath(String path) {
		return BuildTimeVariableManager.getInstance().substitute(path);
	}
}
