package unnamed;

import javax.swing.UIManager;

/**
 * What the platform's user interface offers.
 */
public class PlatformSupport {

	/** Whether the look and feel in use is the platform's own. */
	public static boolean nativeLookAndFeel = UIManager.getLookAndFeel().isNativeLookAndFeel();
}
