package unnamed;

/**
 * A text field that carries the name the designer gave it.
 */
public interface NamedTextField {

	void setDesignerName(String name);

	void setToolTipText(String text);
}
