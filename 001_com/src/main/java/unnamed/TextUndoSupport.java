package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Undo and redo (Ctrl+Z, Ctrl+Y) of the edits made in a text component. Each recorded edit, undo
 * and redo tells the change listener; while suspended, edits are neither recorded nor told.
 */
public class TextUndoSupport {

	private final UndoManager undoManager = new UndoManager();
	private boolean suspended;

	public void install(final JTextComponent component, final ChangeListener listener) {
		component.getDocument().addUndoableEditListener(event -> {
			if (!suspended) {
				undoManager.addEdit(event.getEdit());
				listener.stateChanged(new ChangeEvent(component));
			}
		});
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
		component.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
		component.getActionMap().put("undo", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (undoManager.canUndo()) {
					undoManager.undo();
					listener.stateChanged(new ChangeEvent(component));
				}
			}
		});
		component.getActionMap().put("redo", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (undoManager.canRedo()) {
					undoManager.redo();
					listener.stateChanged(new ChangeEvent(component));
				}
			}
		});
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
}
