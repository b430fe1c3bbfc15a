package unnamed;

import java.awt.Component;
import java.awt.Frame;

/**
 * Helpers for the panels' components.
 */
public class GuiUtil {

	/** Whether the designer draws its components flat, without raised borders. */
	public static boolean flatLook = false;

	/** Whether the designer draws a text field border around a text pane's viewport. */
	public static boolean useViewportBorder = false;

	/** The frame that holds the component, or null while it is in none. */
	public static Frame getFrame(Component component) {
		for (Component c = component; c != null; c = c.getParent()) {
			if (c instanceof Frame) {
				return (Frame) c;
			}
		}
		return null;
	}

	public static Frame getParentFrame(Component component) {
		return getFrame(component);
	}
}
