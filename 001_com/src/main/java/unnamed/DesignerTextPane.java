package unnamed;

/**
 * A text pane as the designer handles it: a label, a tooltip and a flag that keeps a font set on
 * it.
 */
public interface DesignerTextPane {

	void setCustomFont(boolean customFont);

	void setLabel(String label);

	void setToolTipText(String text);
}
