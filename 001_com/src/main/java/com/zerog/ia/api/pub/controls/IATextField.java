/*
 * Wraps a plain or password text field as an IAControl and forwards text, font, colour and
 * designer-ID calls to it. Relay listeners installed at construction catch the inner field's
 * action and key events. Each event is re-sourced to this wrapper and replayed to the listeners
 * registered here, so clients never attach to the inner field directly. A component ID is stored
 * here and becomes the field's designer name only when the field is a NamedTextField or
 * NamedPasswordField; it also becomes the tooltip when DesignerSettings.showComponentIds() is on.
 */
package com.zerog.ia.api.pub.controls;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.ComponentFactory;
import unnamed.DesignerSettings;
import unnamed.NamedPasswordField;
import unnamed.NamedTextField;
import unnamed.TextFieldComponent;

public class IATextField extends IAControl {
    public static final int TEXT_FIELD = 0;
    public static final int PASSWORD_FIELD = 1;
    private TextFieldComponent internalComponent;
    /**
     * Action and key listeners are kept in separate lists. Each Vector allows duplicates, so a
     * listener added twice is notified twice for each event.
     */
    private Vector actionListeners = new Vector();
    private Vector keyListeners = new Vector();
    private String component_id;

    public IATextField() {
        this(TEXT_FIELD);
    }

    public IATextField(int type) {
        // Only TEXT_FIELD (0) and PASSWORD_FIELD (1) produce a component; any other type yields
        // null. The relay listeners are attached before the component is passed to setComponent.
        this.internalComponent = this.createInternalComponent(type);
        this.addListeners(this.internalComponent);
        this.setComponent(this.internalComponent);
    }

    public IATextField(int type, String text) {
        this(type);
        this.setText(text);
    }

    public IATextField(String text) {
        this(TEXT_FIELD, text);
    }

    private TextFieldComponent createInternalComponent(int type) {
        switch (type) {
            case TEXT_FIELD: {
                return ComponentFactory.createTextField("", true, true);
            }
            case PASSWORD_FIELD: {
                return ComponentFactory.createPasswordField(true);
            }
        }
        return null;
    }

    private void addListeners(TextFieldComponent field) {
        field.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // The source is overwritten on the event object itself, so handlers that call
                // getSource() receive this IATextField. Handlers run in registration order.
                actionEvent.setSource(IATextField.this);
                Enumeration elements = IATextField.this.actionListeners.elements();
                while (elements.hasMoreElements()) {
                    ((ActionListener) elements.nextElement()).actionPerformed(actionEvent);
                }
            }
        });
        field.addKeyListener(new KeyListener() {

            // All three key callbacks repeat the same steps: re-source the event, then call the
            // matching method on each registered KeyListener.
            public void keyPressed(KeyEvent keyevent) {
                keyevent.setSource(IATextField.this);
                Enumeration elements = IATextField.this.keyListeners.elements();
                while (elements.hasMoreElements()) {
                    ((KeyListener) elements.nextElement()).keyPressed(keyevent);
                }
            }

            public void keyReleased(KeyEvent keyevent) {
                keyevent.setSource(IATextField.this);
                Enumeration elements = IATextField.this.keyListeners.elements();
                while (elements.hasMoreElements()) {
                    ((KeyListener) elements.nextElement()).keyReleased(keyevent);
                }
            }

            public void keyTyped(KeyEvent keyevent) {
                keyevent.setSource(IATextField.this);
                Enumeration elements = IATextField.this.keyListeners.elements();
                while (elements.hasMoreElements()) {
                    ((KeyListener) elements.nextElement()).keyTyped(keyevent);
                }
            }
        });
    }

    public void setBackground(Color color) {
        // The background is written to both this control and the inner field, but getBackground
        // reads only the inner field.
        super.setBackground(color);
        this.internalComponent.setBackground(color);
    }

    public Color getBackground() {
        return this.internalComponent.getBackground();
    }

    public void setForeground(Color color) {
        this.internalComponent.setForeground(color);
    }

    public Color getForeground() {
        return this.internalComponent.getForeground();
    }

    public void setFont(Font font) {
        this.internalComponent.setFont(font);
    }

    public Font getFont() {
        return this.internalComponent.getFont();
    }

    public void setText(String text) {
        this.internalComponent.setText(text);
    }

    public String getText() {
        return this.internalComponent.getText();
    }

    public void addActionListener(ActionListener actionListener) {
        this.actionListeners.add(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        this.actionListeners.remove(actionListener);
    }

    /**
     * Listeners are only stored here and are reached through the relay installed in addListeners;
     * they are never added to the inner field.
     */
    public void addKeyListener(KeyListener keyListener) {
        this.keyListeners.add(keyListener);
    }

    public void removeKeyListener(KeyListener keyListener) {
        // Vector.remove deletes only the first equal entry.
        this.keyListeners.remove(keyListener);
    }

    public String getComponentID() {
        return this.component_id;
    }

    public void setComponentID(String componentID) {
        this.component_id = componentID;
        // For an inner field of any other type the ID is only stored, and no designer name is set.
        if (this.internalComponent instanceof NamedTextField) {
            ((NamedTextField)this.internalComponent).setDesignerName(componentID);
        } else if (this.internalComponent instanceof NamedPasswordField) {
            ((NamedPasswordField)this.internalComponent).setDesignerName(componentID);
        }
        if (DesignerSettings.showComponentIds()) {
            this.setToolTipText(componentID);
        }
    }

    public void setToolTipText(String text) {
        // For any other inner field type this call does nothing.
        if (this.internalComponent instanceof NamedTextField) {
            ((NamedTextField)this.internalComponent).setToolTipText(text);
        } else if (this.internalComponent instanceof NamedPasswordField) {
            ((NamedPasswordField)this.internalComponent).setToolTipText(text);
        }
    }
}
