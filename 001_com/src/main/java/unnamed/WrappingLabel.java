package unnamed;

/**
 * A label whose text wraps at word boundaries: the MultiLineLabel, whose tag holds the designer's
 * name for it.
 */
public class WrappingLabel extends MultiLineLabel implements LabelComponent, DesignerLabel {

	public WrappingLabel(String text) {
		super(text);
	}

	public void setWrappedText(String text) {
		setText(text);
	}

	public String getWrappedText() {
		return getText();
	}

	public void setDesignerName(String name) {
		setTag(name);
	}
}
