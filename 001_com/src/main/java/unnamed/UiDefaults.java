package unnamed;

import java.awt.Color;
import java.awt.Font;

/**
 * The installer's default font and text colour, and the designer's.
 */
public class UiDefaults {

	public static Font designFont = ThemeFonts.designerFont;

	public static Color designForeground = ThemeColors.designerForeground();

	public static Font getDefaultFont() {
		return ThemeFonts.defaultFont();
	}

	public static Color getForegroundColor() {
		return ThemeColors.getTextColor();
	}
}
