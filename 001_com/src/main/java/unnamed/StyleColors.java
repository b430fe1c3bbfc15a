/*
 * Passes the designer's text colours through from ThemeColors, so each getter gives what
 * ThemeColors gives when it is called.
 */
package unnamed;

import java.awt.Color;

/**
 * The designer's colours for text components.
 */
public class StyleColors {

	public static Color getForegroundColor() {
		return ThemeColors.designerForeground();
	}

	public static Color getEnabledBackground() {
		return ThemeColors.enabledBackground();
	}

	public static Color getDisabledBackground() {
		return ThemeColors.disabledBackground();
	}
}
