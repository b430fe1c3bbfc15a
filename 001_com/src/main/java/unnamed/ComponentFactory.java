/*
 * Builds the Swing components that the public control interfaces hide, so callers hold a
 * FileChooserComponent, LabelComponent, TextFieldComponent or TextPaneComponent and never the
 * class behind it.
 */
package unnamed;

import javax.swing.JFileChooser;

import com.zerog.ui.gui.swing.OSXSecureTextInputServices;

/**
 * Makes the components behind the public controls.
 */
public class ComponentFactory {

	/**
	 * File and directory choosers are the same FileChooserPanel; only the JFileChooser selection
	 * mode differs, and the panel passes it to its browse dialog.
	 */
	public static FileChooserComponent createFileChooser(String path) {
		return new FileChooserPanel(path, JFileChooser.FILES_ONLY);
	}

	public static FileChooserComponent createDirectoryChooser(String path) {
		return new FileChooserPanel(path, JFileChooser.DIRECTORIES_ONLY);
	}

	public static LabelComponent createLabel(String text) {
		return new PlainLabel(text);
	}

	public static TextFieldComponent createTextField(String text, boolean ignoreTextForSize, boolean keepForeground) {
		return new FilteredTextField(text, ignoreTextForSize, keepForeground);
	}

	/**
	 * With ignoreTextForSize the preferred size is measured as if the field were empty, so it does
	 * not grow as a password is typed.
	 */
	public static TextFieldComponent createPasswordField(boolean ignoreTextForSize) {
		return new NamedPasswordField(ignoreTextForSize);
	}

	public static TextPaneComponent createTextPane() {
		return new ScrollingTextPane();
	}

	public static OSXSecureTextInputServices createOSXSecureTextInputServices() {
		return new OSXSecureTextInputServices();
	}
}
