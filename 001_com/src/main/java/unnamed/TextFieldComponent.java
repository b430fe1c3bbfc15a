/*
 * Lets callers treat a plain text field and a password field alike; each method matches one Swing
 * text fields already have, so NamedPasswordField declares none of them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

/**
 * The text or password field behind an IATextField.
 */
public interface TextFieldComponent {

	void addActionListener(ActionListener listener);

	void addKeyListener(KeyListener listener);

	void setBackground(Color color);

	Color getBackground();

	void setForeground(Color color);

	Color getForeground();

	void setFont(Font font);

	Font getFont();

	void setText(String text);

	String getText();
}
