/*
 * Checks FilteredTextField's input filtering (allowed characters, digits only and a maximum
 * length), its action and text-change notifications, and its undo and redo.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FilteredTextFieldTest {

	@Test
	public void allowedCharsKeepOnlyThoseCharacters() throws Exception {
		FilteredTextField field = new FilteredTextField();
		field.setAllowedChars("0123456789");
		// Inserting through the document goes through the filter, so "a1b2 c3" keeps only its
		// digits, "123".
		field.getDocument().insertString(0, "a1b2 c3", null);
		assertEquals("123", field.getText());
	}

	@Test
	public void digitsOnlyAndLengthCap() throws Exception {
		FilteredTextField field = new FilteredTextField();
		field.setDigitsOnly(true);
		field.setMaxLength(4);
		// With a cap of 4, setText examines only "12x3", and dropping the x leaves "123".
		field.setText("12x345");
		assertEquals("123", field.getText());   // only the first 4 characters are examined
		// One slot is left, so only the "9" of "9876" is taken, giving "1239".
		field.getDocument().insertString(3, "9876", null);
		assertEquals("1239", field.getText());
		// At four characters the field is full, and any further insert is rejected.
		field.getDocument().insertString(0, "5", null);
		assertEquals("1239", field.getText());
	}

	@Test
	public void whitespaceIsAllowedByDefault() throws Exception {
		FilteredTextField field = new FilteredTextField();
		// With no filter set, the space and tab are kept.
		field.getDocument().insertString(0, "a b\tc", null);
		assertEquals("a b\tc", field.getText());
	}

	@Test
	public void enterFiresTheActionAndKeysTellTextListeners() {
		FilteredTextField field = new FilteredTextField("x");
		List<Object> actions = new ArrayList<Object>();
		List<Object> changes = new ArrayList<Object>();
		field.addActionListener(e -> actions.add(e.getSource()));
		field.addTextListener(e -> changes.add(e.getSource()));
		// Releasing an arrow key notifies no text listener, while Enter fires both the action and
		// one text change, each with the field as source.
		field.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		assertEquals(0, changes.size());
		field.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		assertEquals(1, actions.size());
		assertSame(field, actions.get(0));
		assertEquals(1, changes.size());
		assertSame(field, changes.get(0));
	}

	@Test
	public void undoTakesBackEditsButNotSetText() throws Exception {
		FilteredTextField field = new FilteredTextField();
		List<Object> changes = new ArrayList<Object>();
		field.addTextListener(e -> changes.add(e));
		// setText notifies no text listener and is not recorded for undo, while the insert after
		// it does both.
		field.setText("base");
		assertEquals(0, changes.size());
		field.getDocument().insertString(4, "!", null);
		assertEquals(1, changes.size());
		ActionEvent undo = new ActionEvent(field, ActionEvent.ACTION_PERFORMED, "undo");
		field.getActionMap().get("undo").actionPerformed(undo);
		assertEquals("base", field.getText());
		// The second undo finds nothing left, because the setText was never recorded, so the text
		// stays "base".
		field.getActionMap().get("undo").actionPerformed(undo);
		assertEquals("base", field.getText());
		field.getActionMap().get("redo").actionPerformed(undo);
		assertEquals("base!", field.getText());
	}
}
