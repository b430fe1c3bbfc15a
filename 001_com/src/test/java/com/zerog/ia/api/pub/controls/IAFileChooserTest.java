/*
 * Checks that IAFileChooser reports Enter in its path field and folder choices from its browse
 * dialog as action events whose source is the chooser itself. The find helper digs the inner Swing
 * parts out of the control's component tree, so the tests can drive them directly.
 */
package com.zerog.ia.api.pub.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import unnamed.FilteredTextField;

public class IAFileChooserTest {

	@Test
	public void enterInThePathFieldFiresFromTheControl() {
		IAFileChooser chooser = new IAFileChooser("/tmp");
		List<ActionEvent> events = new ArrayList<ActionEvent>();
		chooser.addActionListener(events::add);
		// find returns the first FilteredTextField in the tree, which this test takes to be the
		// path field.
		FilteredTextField field = find(chooser, FilteredTextField.class);
		chooser.setPath("/opt/app");
		// Calling keyReleased directly needs no focused window, and the action command is expected
		// to carry the current path.
		field.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		assertEquals(1, events.size());
		assertSame(chooser, events.get(0).getSource());
		assertEquals("/opt/app", events.get(0).getActionCommand());
		// The third ID names the path field, and it becomes that field's tool tip only while tool
		// tips are on.
		chooser.setComponentIDs("chooser", "browse", "path");
		chooser.setToolTips(true);
		assertEquals("path", field.getToolTipText());
		chooser.setToolTips(false);
		assertEquals(null, field.getToolTipText());
	}

	@Test
	public void choosingAFolderInTheBrowser() throws Exception {
		// The browse dialog needs a real display, so the test is skipped when headless.
		assumeFalse(GraphicsEnvironment.isHeadless());
		File parent = Files.createTempDirectory("chooser").toFile();
		File folder = new File(parent, "target");
		folder.mkdir();
		IAFileChooser chooser = new IAFileChooser(IAFileChooser.DIRECTORY_CHOOSER, parent.getPath());
		List<Object> sources = new ArrayList<Object>();
		chooser.addActionListener(e -> sources.add(e.getSource()));
		// -1 is kept if the dialog never shows, so the mode check then fails.
		int[] mode = {-1};
		// The timer runs on the event thread every 300 ms, finds the showing window that holds a
		// JFileChooser, records its selection mode, selects the folder, approves it and stops
		// itself; this works while the modal dialog blocks doClick because the dialog keeps
		// pumping events.
		Timer answer = new Timer(300, e -> {
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class) : null;
				if (fc != null) {
					mode[0] = fc.getFileSelectionMode();
					fc.setSelectedFile(folder);
					fc.approveSelection();
					((Timer) e.getSource()).stop();
				}
			}
		});
		answer.start();
		SwingUtilities.invokeAndWait(find(chooser, JButton.class)::doClick);
		assertEquals(JFileChooser.DIRECTORIES_ONLY, mode[0]);
		assertEquals(folder.getPath(), chooser.getPath());
		assertEquals(1, sources.size());
		assertSame(chooser, sources.get(0));
	}

	/**
	 * Depth-first search in component order that returns the first component of the given type, or
	 * null when the tree holds none.
	 */
	static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
