package com.zerog.ia.installer;

/**
 * The manager of an installer being run by the host; getInstance() is null until one is created.
 */
public class AAMgr {

	private static AAMgr instance;

	private final Installer installer;

	public AAMgr(Installer installer) {
		this.installer = installer;
		instance = this;
	}

	public static AAMgr getInstance() {
		return instance;
	}

	public Installer getInstaller() {
		return installer;
	}
}
