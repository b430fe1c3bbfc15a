package unnamed;

import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Tells a change listener once a text component's document has stopped changing for the delay;
 * changes made while suppressed are not told.
 */
public class TextChangeNotifier {

	private int delay;
	private boolean suppressed;

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	public void attach(final JTextComponent component, final ChangeListener listener) {
		final Timer timer = new Timer(delay, e -> listener.stateChanged(new ChangeEvent(component)));
		timer.setRepeats(false);
		component.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			public void changedUpdate(DocumentEvent e) {
				changed();
			}

			private void changed() {
				if (!suppressed) {
					timer.restart();
				}
			}
		});
	}
}
