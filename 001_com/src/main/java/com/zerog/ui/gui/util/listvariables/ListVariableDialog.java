package com.zerog.ui.gui.util.listvariables;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import unnamed.ScrollingTextArea;

/**
 * The designer's list of variables (the system properties, written $NAME$ as the build
 * substitutes them); the chosen one is typed into the field the dialog was opened for.
 */
public class ListVariableDialog extends JDialog {

	/** Set while the dialog asks to be shown again. */
	public static boolean isReloadingDialog = false;

	public static ListVariableDialog getInstance(Component target) {
		return new ListVariableDialog(target);
	}

	private ListVariableDialog(final Component target) {
		super(SwingUtilities.getWindowAncestor(target), ModalityType.APPLICATION_MODAL);
		final JList<String> list = new JList<String>(new TreeSet<String>(System.getProperties().stringPropertyNames()).toArray(new String[0]));
		JButton insert = new JButton("Insert");
		insert.addActionListener(e -> {
			if (list.getSelectedValue() != null) {
				String variable = "$" + list.getSelectedValue() + "$";
				if (target instanceof JTextComponent) {
					((JTextComponent) target).replaceSelection(variable);
				} else if (target instanceof ScrollingTextArea) {
					((ScrollingTextArea) target).insertAtCaret(variable);
				}
			}
			dispose();
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(insert, BorderLayout.SOUTH);
		setSize(300, 400);
		setLocationRelativeTo(target);
	}
}
