package com.zerog.ia.designer.util;

import java.awt.Component;
import java.awt.Font;

/**
 * Checks on what the designer's user enters.
 */
public class DesignerUtil {

	/**
	 * When the font (the component's own when null) cannot show all of the text, the component is
	 * given the fallback font (the logical Dialog font, which can, when null) at the same style and
	 * size. Returns whether the font could show the text.
	 */
	public static boolean validateFont(Component component, String text, Font font, Font fallback) {
		Font current = font != null ? font : component.getFont();
		if (text == null || current == null || current.canDisplayUpTo(text) == -1) {
			return true;
		}
		Font base = fallback != null ? fallback : new Font(Font.DIALOG, Font.PLAIN, 12);
		component.setFont(base.deriveFont(current.getStyle(), current.getSize2D()));
		return false;
	}
}
