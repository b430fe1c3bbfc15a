/*
 * Checks that ScrollingTextArea re-sources key and text-change events to itself, registers a given
 * text listener once, reports edits after a quiet period but not setText, and takes its parent's
 * font on normalize.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ScrollingTextAreaTest {

	@Test
	public void keysAndEditsAreToldWithTheAreaAsSource() throws Exception {
		ScrollingTextArea area = new ScrollingTextArea("first", 3, 20);
		List<Object> changes = new ArrayList<Object>();
		TextActionListener listener = e -> changes.add(e.getSource());
		area.addTextListener(listener);
		// The same listener is added twice, but only one change is expected, so a duplicate
		// registration is not notified again.
		area.addTextListener(listener);
		List<Object> keys = new ArrayList<Object>();
		area.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				keys.add(e.getSource());
			}
		});
		// One event is dispatched to the inner area and one is passed straight to keyTyped;
		// between them they must give one key event and one text change, each with the area as
		// source.
		area.textArea.dispatchEvent(new KeyEvent(area.textArea, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
		area.keyTyped(new KeyEvent(area.textArea, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
		assertEquals(1, keys.size());
		assertSame(area, keys.get(0));
		assertEquals(1, changes.size());
		assertSame(area, changes.get(0));

		// setText is not told; an edit is, once, after the area has been quiet for a second
		SwingUtilities.invokeAndWait(() -> area.setText("second"));
		SwingUtilities.invokeAndWait(() -> area.append(" and more"));
		// The 1600 ms wait outlasts the one-second quiet period, and the empty invokeAndWait then
		// lets anything the event thread has queued finish before the count is checked.
		Thread.sleep(1600);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(2, changes.size());
		assertEquals("second and more", area.getText());
	}

	@Test
	public void normalizeTakesTheParentsFont() {
		JPanel panel = new JPanel();
		Font font = new Font("Serif", Font.PLAIN, 15);
		panel.setFont(font);
		ScrollingTextArea area = new ScrollingTextArea("text", 3, 20);
		panel.add(area);
		// normalize sets the parent's font on the inner text area.
		area.normalize();
		assertEquals(font, area.textArea.getFont());
	}
}
