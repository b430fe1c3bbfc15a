/*
 * Holds the install frame's panel background colour and inner-border flag as simple properties.
 */
package com.zerog.ia.installer.util;

import java.awt.Color;

/**
 * The look of the install frame that the panels sit in.
 */
public class InstallFrameConfigurator {

	/**
	 * Defaults are a white background with the inner border shown. The setters replace them
	 * without checks, a null colour included.
	 */
	private Color installPanelBackgroundColor = Color.WHITE;
	private boolean innerInstallFrameBorder = true;

	public Color getInstallPanelBackgroundColor() {
		return installPanelBackgroundColor;
	}

	public void setInstallPanelBackgroundColor(Color installPanelBackgroundColor) {
		this.installPanelBackgroundColor = installPanelBackgroundColor;
	}

	public boolean isInnerInstallFrameBorder() {
		return innerInstallFrameBorder;
	}

	public void setInnerInstallFrameBorder(boolean innerInstallFrameBorder) {
		this.innerInstallFrameBorder = innerInstallFrameBorder;
	}
}
