package com.zerog.ia.installer;

/**
 * Gives the installer's run-time metadata, which always exists.
 */
public class LifeCycleManager {

	private static final InstallerMetaData metaData = new InstallerMetaData();

	public static InstallerMetaData getInstaller() {
		return metaData;
	}
}
