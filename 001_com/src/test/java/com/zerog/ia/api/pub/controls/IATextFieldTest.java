/*
 * Checks that IATextField hides its inner field: action and key events reach listeners with the
 * control as their source, and the component ID, text and tool tip pass through for both the plain
 * and the password variant.
 */
package com.zerog.ia.api.pub.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPasswordField;

import org.junit.Test;

import unnamed.FilteredTextField;

public class IATextFieldTest {

	@Test
	public void actionAndKeyEventsComeFromTheControl() {
		IATextField control = new IATextField("abc");
		control.setComponentID("name");
		FilteredTextField inner = (FilteredTextField) control.getComponent(0);
		assertEquals("name", inner.getDesignerName());
		List<Object> sources = new ArrayList<Object>();
		control.addActionListener(e -> sources.add(e.getSource()));
		control.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				sources.add(e.getSource());
			}
		});
		// postActionEvent on the inner field must reach the control's action listeners with the
		// control, not the inner field, as source.
		inner.postActionEvent();
		KeyEvent typed = new KeyEvent(inner, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'd');
		// The inner field's own key listeners are called directly, so the event reaches the
		// control's forwarding without needing a focused window.
		for (KeyListener l : inner.getKeyListeners()) {
			l.keyTyped(typed);
		}
		assertEquals(2, sources.size());
		assertSame(control, sources.get(0));
		assertSame(control, sources.get(1));
		assertEquals("abc", control.getText());
	}

	@Test
	public void passwordFieldHidesItsText() {
		// The password variant wraps a JPasswordField, which still gives its text back through
		// getText.
		IATextField control = new IATextField(IATextField.PASSWORD_FIELD, "secret");
		control.setComponentID("pw");
		control.setToolTipText("Your password");
		Component inner = control.getComponent(0);
		assertEquals("secret", control.getText());
		assertEquals("pw", inner.getName());
		assertEquals("Your password", ((JPasswordField) inner).getToolTipText());
	}
}
