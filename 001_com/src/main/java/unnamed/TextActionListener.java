package unnamed;

/**
 * Told when the text of a component may have changed.
 */
public interface TextActionListener {

	void textActionPerformed(TextActionEvent event);
}
