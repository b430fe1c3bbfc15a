/*
 * Wraps a text pane from ComponentFactory as an IAControl and forwards content, styling, link and
 * designer-ID calls to it. Only key events are relayed: the inner pane's key callbacks re-source
 * each event to this wrapper and replay it to the listeners stored here. Hyperlink listeners, by
 * contrast, are added to the inner pane directly. Each font change is bracketed by setting the
 * pane's custom-font flag to true and back to false. HTML content turns on external-browser links
 * and makes the pane read-only.
 */
package com.zerog.ia.api.pub.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.HyperlinkListener;
import javax.swing.text.StyledDocument;

import unnamed.ComponentFactory;
import unnamed.DesignerSettings;
import unnamed.DesignerTextPane;
import unnamed.TextPaneComponent;

public class IATextPane extends IAControl {
	private TextPaneComponent internalComponent;

	/**
	 * Listeners are called in insertion order. Duplicates are kept, and each copy is called.
	 */
	private Vector keyListeners = new Vector();

	private String component_id;

	public IATextPane() {
		internalComponent = createInternalComponent();
		addListeners(internalComponent);
		setComponent(internalComponent);
	}

	public void setEditable(boolean flag) {
		internalComponent.setEditable(flag);
	}

	public void setContentType(String contentType) {
		internalComponent.setContentType(contentType);
		// The match is exact and case-sensitive. "text/html" triggers it, while "text/HTML",
		// "text/html; charset=UTF-8" or null leave the browser and editable settings unchanged.
		if ((contentType != null) && (contentType.equals("text/html"))) {
			internalComponent.setExternalBrowser(true);
			// This runs after setContentType, so a later setEditable(true) call can undo it.
			internalComponent.setEditable(false);
		}
	}

	public void setFontScaled(Font font) {
		((DesignerTextPane)internalComponent).setCustomFont(true);
		internalComponent.setScaledFont(font);
		((DesignerTextPane)internalComponent).setCustomFont(false);
	}

	public void setOpensExternalLinksInBrowser(boolean flag) {
		internalComponent.setExternalBrowser(flag);
	}

	public void addHyperlinkListener(HyperlinkListener hyperlinklistener) {
		internalComponent.addLinkListener(hyperlinklistener);
	}

	public void removeHyperlinkListener(HyperlinkListener hyperlinklistener) {
		internalComponent.removeLinkListener(hyperlinklistener);
	}

	public void setStyledDocument(StyledDocument styleddocument) {
		internalComponent.setStyledDocument(styleddocument);
	}

	public StyledDocument getStyledDocument() {
		return internalComponent.getStyledDocument();
	}

	public void setBackground(Color color) {
		// The background goes to both this control and the inner pane, but reads come only from
		// the inner pane.
		super.setBackground(color);
		internalComponent.setBackground(color);
	}

	public Color getBackground() {
		return internalComponent.getBackground();
	}

	public void setForeground(Color color) {
		internalComponent.setForeground(color);
	}

	/**
	 * The foreground is written to and read back from the inner pane only.
	 */
	public Color getForeground() {
		return ((Component)internalComponent).getForeground();
	}

	public void setFont(Font font) {
		((DesignerTextPane)internalComponent).setCustomFont(true);
		internalComponent.setFont(font);
		((DesignerTextPane)internalComponent).setCustomFont(false);
	}

	public Font getFont() {
		return internalComponent.getFont();
	}

	public void setPage(URL url) {
		internalComponent.loadPage(url);
	}

	public void setText(String text) {
		internalComponent.setText(text);
	}

	public String getText() {
		return internalComponent.getText();
	}

	public void addKeyListener(KeyListener keylistener) {
		// Stored listeners are reached only through the relay installed by addListeners.
		keyListeners.add(keylistener);
	}

	public void removeKeyListener(KeyListener keylistener) {
		keyListeners.remove(keylistener);
	}

	public String getComponentID() {
		return component_id;
	}

	public void setComponentID(String componentID) {
		component_id = componentID;
		// For a pane of any other type, only the ID is stored; the label step and the tooltip step
		// are both skipped.
		if (internalComponent instanceof DesignerTextPane) {
			((DesignerTextPane)internalComponent).setLabel(componentID);
		}
		if (DesignerSettings.showComponentIds()) {
			setToolTipText(componentID);
		}
	}

	public void setToolTipText(String text) {
		if (internalComponent instanceof DesignerTextPane) {
			((DesignerTextPane)internalComponent).setToolTipText(text);
		}
	}

	private void addListeners(TextPaneComponent textPane) {
		textPane.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent keyevent) {
				// Each callback rewrites the event's source before replaying it, so handlers see
				// this IATextPane. keyReleased and keyTyped follow the same steps.
				keyevent.setSource(IATextPane.this);
				Enumeration enumeration = keyListeners.elements();
				while (enumeration.hasMoreElements()) {
					((KeyListener)enumeration.nextElement()).keyPressed(keyevent);
				}
			}

			public void keyReleased(KeyEvent keyevent) {
				keyevent.setSource(IATextPane.this);
				Enumeration enumeration = keyListeners.elements();
				while (enumeration.hasMoreElements()) {
					((KeyListener)enumeration.nextElement()).keyReleased(keyevent);
				}
			}

			public void keyTyped(KeyEvent keyevent) {
				keyevent.setSource(IATextPane.this);
				Enumeration enumeration = keyListeners.elements();
				while (enumeration.hasMoreElements()) {
					((KeyListener)enumeration.nextElement()).keyTyped(keyevent);
				}
			}
		});
	}

	private TextPaneComponent createInternalComponent() {
		return ComponentFactory.createTextPane();
	}
}
