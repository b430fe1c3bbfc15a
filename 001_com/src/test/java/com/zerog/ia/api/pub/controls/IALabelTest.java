/*
 * Checks that IALabel wraps either a plain JLabel or a WrappingLabel as its first child, and
 * passes the text, component ID and font through to it.
 */
package com.zerog.ia.api.pub.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;

import javax.swing.JLabel;

import org.junit.Test;

import unnamed.WrappingLabel;

public class IALabelTest {

	@Test
	public void plainLabel() {
		IALabel label = new IALabel("Name:");
		label.setComponentID("nameLabel");
		Font font = new Font("Dialog", Font.BOLD, 14);
		label.setFont(font);
		// For the plain label, the component ID becomes the inner JLabel's name.
		JLabel inner = (JLabel) label.getComponent(0);
		assertEquals("Name:", inner.getText());
		assertEquals("nameLabel", inner.getName());
		assertEquals(font, label.getFont());
		label.setText("Other");
		assertEquals("Other", label.getText());
	}

	@Test
	public void wrappingLabel() {
		IALabel label = new IALabel(IALabel.WRAPPING_LABEL, "A long text that wraps at word boundaries");
		label.setComponentID("intro");
		// For the wrapping variant, the ID becomes the inner label's tag, and the label wraps on
		// word boundaries without being editable.
		WrappingLabel inner = (WrappingLabel) label.getComponent(0);
		assertEquals("A long text that wraps at word boundaries", label.getText());
		assertEquals("intro", inner.getTag());
		assertTrue(inner.getLineWrap() && inner.getWrapStyleWord());
		assertFalse(inner.isEditable());
	}
}
