package com.zerog.ia.installer;

/**
 * Holds the installer that is loaded at run time; null until the host sets one.
 */
public class InstallerMetaData {

	private Installer installer;

	public Installer getInstaller() {
		return installer;
	}

	public void setInstaller(Installer installer) {
		this.installer = installer;
	}
}
