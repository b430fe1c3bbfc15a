package com.zerog.ia.designer.gui;

import java.awt.Color;
import java.awt.Font;

/**
 * The colours and font of the designer's dark theme. The designer, which lets its user pick that
 * theme, is not part of this project, so the dark theme is never on here.
 */
public class DesignerColorPalette {

	public static final Color DESIGNER_COMPONENT_ACTIVE_BGCOLOR = new Color(60, 63, 65);
	public static final Color DESIGNER_COMPONENT_INACTIVE_BGCOLOR = new Color(43, 43, 43);
	public static final Color DESIGNER_COMPONENT_INACTIVE_TEXT_COLOR = new Color(128, 128, 128);
	public static final Font DESIGNER_DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

	public static boolean isDesignerThemeBlackAndNotPreview() {
		return false;
	}
}
