package com.zerog.ia.installer;

import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.InstallerInfoData;

/**
 * The installer project: its product information and the settings of its install frame.
 */
public class Installer {

	private final InstallerInfoData installerInfoData = new InstallerInfoData();
	private final InstallFrameConfigurator installFrameConfigurator = new InstallFrameConfigurator();

	public InstallerInfoData getInstallerInfoData() {
		return installerInfoData;
	}

	public InstallFrameConfigurator getInstallFrameConfigurator() {
		return installFrameConfigurator;
	}
}
