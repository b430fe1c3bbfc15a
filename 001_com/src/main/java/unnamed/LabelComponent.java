package unnamed;

import java.awt.Color;
import java.awt.Font;

/**
 * The label behind an IALabel.
 */
public interface LabelComponent {

	void setForeground(Color color);

	Color getForeground();

	void setFont(Font font);

	Font getFont();
}
