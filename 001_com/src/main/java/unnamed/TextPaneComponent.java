/*
 * Lets callers drive a text pane without knowing its class: plain text, HTML loaded from a URL or
 * a styled document, appended text, link listeners, and the usual Swing colour, font and key
 * methods. ComponentFactory.createTextPane returns a ScrollingTextPane as one.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyListener;
import java.net.URL;

import javax.swing.event.HyperlinkListener;
import javax.swing.text.StyledDocument;

/**
 * The plain, HTML or styled text pane behind an IATextPane.
 */
public interface TextPaneComponent {

	void refreshScrollBar();

	void loadPage(URL url);

	void setText(String text);

	String getText();

	void setContentType(String contentType);

	void setExternalBrowser(boolean external);

	void setEditable(boolean editable);

	void setScaledFont(Font font);

	void append(String text);

	void addLinkListener(HyperlinkListener listener);

	void removeLinkListener(HyperlinkListener listener);

	void setStyledDocument(StyledDocument document);

	StyledDocument getStyledDocument();

	void addKeyListener(KeyListener listener);

	void setBackground(Color color);

	Color getBackground();

	void setForeground(Color color);

	void setFont(Font font);

	Font getFont();
}
