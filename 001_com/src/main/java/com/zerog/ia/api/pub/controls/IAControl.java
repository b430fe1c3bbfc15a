package com.zerog.ia.api.pub.controls;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * Base of the public controls: a plain container that holds the control's inner component.
 * Unlike a JPanel it installs no look and feel when made, so it reads none of its subclasses'
 * getters before their inner component is set.
 */
public class IAControl extends JComponent {

	public IAControl() {
		setLayout(new BorderLayout());
	}

	/** Shows the inner component (a FileChooserComponent, LabelComponent, ...) as the control. */
	protected void setComponent(Object component) {
		removeAll();
		if (component instanceof Component) {
			add((Component) component, BorderLayout.CENTER);
		}
	}
}
