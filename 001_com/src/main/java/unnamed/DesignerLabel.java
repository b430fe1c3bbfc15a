package unnamed;

/**
 * A label that carries the name the designer gave it.
 */
public interface DesignerLabel {

	void setDesignerName(String name);

	void setToolTipText(String text);
}
