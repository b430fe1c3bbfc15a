package unnamed;

import java.awt.Font;

/**
 * The fonts of the installer's panels and of the designer.
 */
public class ThemeFonts {

	public static Font designerFont = new Font("Dialog", Font.PLAIN, 11);

	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

	public static Font defaultFont() {
		return DEFAULT_FONT;
	}
}
