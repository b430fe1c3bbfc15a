package unnamed;

/**
 * A component that tells TextActionListeners when its text may have changed.
 */
public interface TextActionSource {

	void addTextListener(TextActionListener listener);
}
