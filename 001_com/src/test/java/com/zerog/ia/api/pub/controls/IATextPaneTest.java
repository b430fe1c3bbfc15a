/*
 * Checks that IATextPane, which wraps a ScrollingTextPane, shows HTML set as text or loaded from a
 * URL, stays usable when the URL is null, passes hyperlink listeners and styled documents through
 * to the inner text pane, and drops bidi control marks on copy in a right-to-left locale.
 */
package com.zerog.ia.api.pub.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyledDocument;

import org.junit.Test;

import unnamed.ScrollingTextPane;

public class IATextPaneTest {

	@Test
	public void htmlTextIsShownAndReadBack() {
		IATextPane pane = new IATextPane();
		pane.setContentType("text/html");
		// The markup includes a charset meta tag, so the text must still load and be read back
		// with its heading and link intact.
		pane.setText("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=Big5\"></head>"
				+ "<body><h2>Welcome</h2><p>Read the <a href=\"https://example.org/\">terms</a>.</p></body></html>");
		ScrollingTextPane inner = (ScrollingTextPane) pane.getComponent(0);
		String html = pane.getText();
		assertTrue(html, html.contains("<h2>") && html.contains("Welcome") && html.contains("href=\"https://example.org/\""));
		// HTML content leaves the inner pane read-only and set to open links in an external
		// browser.
		assertFalse(inner.textPane.isEditable());
		assertTrue(inner.externalBrowser);
	}

	@Test
	public void pageFromAUrl() throws Exception {
		File page = File.createTempFile("page", ".html");
		Files.write(page.toPath(), "<html><body><p>Loaded from a file</p></body></html>".getBytes("UTF-8"));
		IATextPane pane = new IATextPane();
		pane.setPage(page.toURI().toURL());
		// Polls at most 50 times at 100 ms, so the page has 5 seconds to load.
		for (int i = 0; i < 50 && !pane.getText().contains("Loaded from a file"); i++) {
			Thread.sleep(100);   // HTML pages load in the background
		}
		assertTrue(pane.getText(), pane.getText().contains("Loaded from a file"));
	}

	/**
	 * The timeout makes a hang in setPage(null) fail the test rather than stall the whole run.
	 */
	@Test(timeout = 10000)
	public void aMissingPageLeavesThePaneEditable() throws Exception {
		IATextPane pane = new IATextPane();
		pane.setPage(getClass().getResource("missing.html"));   // null: no such resource
		ScrollingTextPane inner = (ScrollingTextPane) pane.getComponent(0);
		// Inserting straight into the document shows that a failed load did not replace or lock
		// it.
		inner.textPane.getDocument().insertString(0, "still editable", null);
		assertTrue(pane.getText(), pane.getText().contains("still editable"));
	}

	@Test
	public void linkListenersAndStyledDocument() throws Exception {
		IATextPane pane = new IATextPane();
		ScrollingTextPane inner = (ScrollingTextPane) pane.getComponent(0);
		List<HyperlinkEvent> events = new ArrayList<HyperlinkEvent>();
		HyperlinkListener listener = events::add;
		pane.addHyperlinkListener(listener);
		HyperlinkEvent link = new HyperlinkEvent(inner.textPane, HyperlinkEvent.EventType.ACTIVATED, new URL("https://example.org/"));
		// The first fire reaches the listener, and the second comes after it has been removed, so
		// exactly one event is expected.
		inner.textPane.fireHyperlinkUpdate(link);
		pane.removeHyperlinkListener(listener);
		inner.textPane.fireHyperlinkUpdate(link);
		assertEquals(1, events.size());
		StyledDocument doc = new DefaultStyledDocument();
		doc.insertString(0, "styled", null);
		// The pane is expected to install the very document passed in, not a copy, on its inner
		// text pane.
		pane.setStyledDocument(doc);
		assertSame(doc, pane.getStyledDocument());
		assertEquals("styled", inner.textPane.getText());
	}

	@Test
	public void copyInRightToLeftDropsBidiMarks() throws Exception {
		// The system clipboard needs a display.
		assumeFalse(GraphicsEnvironment.isHeadless());
		Locale locale = Locale.getDefault();
		// Hebrew as default locale puts the new ScrollingTextPane in right-to-left mode, which is
		// what triggers the mark stripping.
		Locale.setDefault(new Locale("he"));
		try {
			ScrollingTextPane pane = new ScrollingTextPane();
			// The path is wrapped in right-to-left embedding and pop directional formatting marks
			// with a left-to-right mark inside, and the copy is expected to contain none of them.
			pane.textPane.setText("\u202B/opt/\u200Eapp\u202C");
			pane.textPane.selectAll();
			pane.textPane.copy();
			assertEquals("/opt/app", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		} finally {
			// Restoring the default locale keeps other tests from running in Hebrew.
			Locale.setDefault(locale);
		}
	}
}
