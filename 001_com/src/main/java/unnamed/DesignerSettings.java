package unnamed;

import java.beans.Beans;

/**
 * The designer's settings for the controls it shows.
 */
public class DesignerSettings {

	/** Component ids are shown as tooltips while the panels are designed. */
	public static boolean showComponentIds() {
		return Beans.isDesignTime();
	}
}
