package unnamed;

import javax.swing.JTextPane;
import javax.swing.event.ChangeListener;

/**
 * Ties a text pane's current document to a change listener, which is told of the edits made while
 * no content is loading.
 */
public class TextPaneStyler {

	private final TextChangeNotifier notifier = new TextChangeNotifier();

	public void setLoading(boolean loading) {
		notifier.setSuppressed(loading);
	}

	public void apply(JTextPane pane, ChangeListener listener) {
		if (listener != null) {
			notifier.attach(pane, listener);
		}
	}
}
