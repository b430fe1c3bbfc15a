package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SystemColor;

import javax.swing.JComponent;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;

/**
 * The colours of the installer's panels and of the designer.
 */
public class ThemeColors {

	public static Color highContrastForeground() {
		return SystemColor.windowText;
	}

	public static Color getHighContrastForeground() {
		return highContrastForeground();
	}

	public static Color getTextColor() {
		return Color.BLACK;
	}

	public static Color designerForeground() {
		return Color.BLACK;
	}

	public static Color enabledBackground() {
		return Color.WHITE;
	}

	public static Color disabledBackground() {
		return new Color(238, 238, 238);
	}

	public static Color disabledForeground() {
		return Color.GRAY;
	}

	/** The panel background of the installer that is loaded, white without one. */
	public static Color getBackgroundColor() {
		Installer installer = LifeCycleManager.getInstaller().getInstaller();
		return installer != null ? installer.getInstallFrameConfigurator().getInstallPanelBackgroundColor() : Color.WHITE;
	}

	/** Black on a light background, white on a dark one. */
	public static Color getContrastingForeground(Color background) {
		int luminance = (299 * background.getRed() + 587 * background.getGreen() + 114 * background.getBlue()) / 1000;
		return luminance < 128 ? Color.WHITE : Color.BLACK;
	}

	/** Readies the graphics to paint a component's text smoothly in its colours. */
	public static void preparePaint(JComponent component, Color foreground, Color background, Graphics graphics) {
		((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics.setColor(foreground);
	}
}
