package com.zerog.ia.installer.util;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;

/**
 * Right-to-left layout of the installer's components, after the language it runs in.
 */
public class BidiUtil {

	public ComponentOrientation getPreferredOrientation() {
		return ComponentOrientation.getOrientation(Locale.getDefault());
	}

	public void applyComponentOrientation(Component component, ComponentOrientation orientation) {
		component.applyComponentOrientation(orientation);
	}
}
