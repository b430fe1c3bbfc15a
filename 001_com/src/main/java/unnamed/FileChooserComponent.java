package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;

/**
 * The path field with a browse button behind an IAFileChooser.
 */
public interface FileChooserComponent {

	void addPathActionListener(ActionListener listener);

	void setPathFieldFont(Font font);

	Font getPathFieldFont();

	void setPathFieldForeground(Color color);

	Color getPathFieldForeground();

	void setPathFieldBackground(Color color);

	Color getPathFieldBackground();

	void setPath(String path);

	String getPath();
}
