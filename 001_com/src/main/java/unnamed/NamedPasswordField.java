package unnamed;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**
 * A password field that carries the name the designer gave it. With ignoreTextForSize its size is
 * measured as if it were empty, so that it does not grow with the password.
 */
public class NamedPasswordField extends JPasswordField implements TextFieldComponent {

	private final boolean ignoreTextForSize;

	public NamedPasswordField(boolean ignoreTextForSize) {
		this.ignoreTextForSize = ignoreTextForSize;
		setFont(ThemeFonts.defaultFont());
	}

	public Dimension getPreferredSize() {
		if (!ignoreTextForSize) {
			return super.getPreferredSize();
		}
		char[] password = getPassword();
		setText("");
		Dimension size = super.getPreferredSize();
		setText(new String(password));
		return size;
	}

	/** The designer's name for it is its component name. */
	public void setDesignerName(String designerName) {
		setName(designerName);
	}
}
