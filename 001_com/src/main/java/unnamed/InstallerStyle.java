package unnamed;

import java.awt.Color;
import java.awt.Font;

/**
 * The text style of the installer's panels, and the designer's font.
 */
public class InstallerStyle {

	public static Font designerFont = ThemeFonts.designerFont;

	public static Color getTextColor() {
		return ThemeColors.getTextColor();
	}

	public static Font getTextFont() {
		return ThemeFonts.defaultFont();
	}
}
