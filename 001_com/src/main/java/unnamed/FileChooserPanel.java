package unnamed;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * A path field with a button that browses for a file or a folder. A path action is fired when a
 * path is chosen in the browser or Enter is pressed in the field.
 */
public class FileChooserPanel extends JPanel implements FileChooserComponent, ActionListener {

	private final FilteredTextField pathField;
	private final JButton chooseButton = new JButton("Choose...");
	private final int selectionMode;
	private ActionListener pathListener;

	/** selectionMode is JFileChooser.FILES_ONLY or DIRECTORIES_ONLY. */
	public FileChooserPanel(String path, int selectionMode) {
		super(new BorderLayout(5, 0));
		this.selectionMode = selectionMode;
		pathField = new FilteredTextField(path, true, true);
		add(pathField, BorderLayout.CENTER);
		add(chooseButton, BorderLayout.EAST);
		setOpaque(false);
		pathField.addActionListener(this);
		chooseButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == chooseButton) {
			JFileChooser chooser = new JFileChooser(getPath());
			chooser.setFileSelectionMode(selectionMode);
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			setPath(chooser.getSelectedFile().getPath());
		}
		if (pathListener != null) {
			pathListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getPath()));
		}
	}

	public void addPathActionListener(ActionListener listener) {
		pathListener = AWTEventMulticaster.add(pathListener, listener);
	}

	/** Names the panel, its button and its field, for the designer and for tooltips. */
	public void setComponentIDs(String componentID, String buttonID, String fieldID) {
		setName(componentID);
		chooseButton.setName(buttonID);
		pathField.setName(fieldID);
	}

	/** Shows each part's id as its tooltip, or no tooltip. */
	public void setToolTips(boolean show) {
		for (JComponent c : new JComponent[] {this, chooseButton, pathField}) {
			c.setToolTipText(show ? c.getName() : null);
		}
	}

	public void setPathFieldFont(Font font) {
		pathField.setFont(font);
	}

	public Font getPathFieldFont() {
		return pathField.getFont();
	}

	public void setPathFieldForeground(Color color) {
		pathField.setForeground(color);
	}

	public Color getPathFieldForeground() {
		return pathField.getForeground();
	}

	public void setPathFieldBackground(Color color) {
		pathField.setBackground(color);
	}

	public Color getPathFieldBackground() {
		return pathField.getBackground();
	}

	public void setPath(String path) {
		pathField.setText(path);
	}

	public String getPath() {
		return pathField.getText();
	}
}
