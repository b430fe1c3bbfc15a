package unnamed;

import javax.swing.JLabel;

/**
 * A one-line label, as the installer shows it.
 */
public class PlainLabel extends JLabel implements LabelComponent, DesignerLabel {


	public PlainLabel(String text) {
		super(text);
		setForeground(UiDefaults.getForegroundColor());
		setFont(UiDefaults.getDefaultFont());
	}

	/** The designer's name for it is its component name. */
	public void setDesignerName(String designerName) {
		setName(designerName);
	}
}
