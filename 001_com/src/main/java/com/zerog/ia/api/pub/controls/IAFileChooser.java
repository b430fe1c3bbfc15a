/*
 * Wraps a file or directory chooser built by ComponentFactory as an IAControl, and passes path and
 * path-field styling calls straight to that inner component. A path action fired by the inner
 * chooser is caught by one relay listener. The relay rewrites the event's source to this wrapper
 * and replays the event to every listener registered here. Construction creates the inner
 * component, attaches the relay and then passes the component to setComponent.
 */
package com.zerog.ia.api.pub.controls;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.ComponentFactory;
import unnamed.FileChooserComponent;
import unnamed.FileChooserPanel;

public class IAFileChooser extends IAControl {
    public static final int FILE_CHOOSER = 0;
    public static final int DIRECTORY_CHOOSER = 1;
    /**
     * Holds the listeners registered on this wrapper. Vector keeps insertion order and allows
     * duplicates, so a listener added twice is called twice for each event.
     */
    private Vector actionListeners = new Vector();
    private FileChooserComponent internalComponent;

    public IAFileChooser() {
        this(FILE_CHOOSER);
    }

    public IAFileChooser(int type) {
        this(type, "");
    }

    /**
     * Only FILE_CHOOSER (0) and DIRECTORY_CHOOSER (1) produce a component, and any other type
     * yields null. The path is handed to the factory as the starting path, and the constructors
     * that take no path pass an empty string.
     */
    public IAFileChooser(int type, String path) {
        this.internalComponent = this.createInternalComponent(type, path);
        this.addListeners(this.internalComponent);
        this.setComponent(this.internalComponent);
    }

    public IAFileChooser(String path) {
        this(FILE_CHOOSER, path);
    }

    private FileChooserComponent createInternalComponent(int type, String path) {
        switch (type) {
            case FILE_CHOOSER: {
                return ComponentFactory.createFileChooser(path);
            }
            case DIRECTORY_CHOOSER: {
                return ComponentFactory.createDirectoryChooser(path);
            }
        }
        return null;
    }

    private void addListeners(FileChooserComponent chooser) {
        chooser.addPathActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // The source is changed on the same event object, so every listener sees this
                // IAFileChooser rather than the inner chooser from getSource(). Listeners run in
                // the order they were added.
                actionEvent.setSource(IAFileChooser.this);
                Enumeration elements = IAFileChooser.this.actionListeners.elements();
                while (elements.hasMoreElements()) {
                    ((ActionListener) elements.nextElement()).actionPerformed(actionEvent);
                }
            }
        });
    }

    public void setPathFieldFont(Font font) {
        this.internalComponent.setPathFieldFont(font);
    }

    public Font getPathFieldFont() {
        return this.internalComponent.getPathFieldFont();
    }

    public void setPathFieldForeground(Color color) {
        this.internalComponent.setPathFieldForeground(color);
    }

    public Color getPathFieldForeground() {
        return this.internalComponent.getPathFieldForeground();
    }

    public void setPathFieldBackground(Color color) {
        this.internalComponent.setPathFieldBackground(color);
    }

    public Color getPathFieldBackground() {
        return this.internalComponent.getPathFieldBackground();
    }

    public void setPath(String path) {
        this.internalComponent.setPath(path);
    }

    public String getPath() {
        return this.internalComponent.getPath();
    }

    public void addActionListener(ActionListener actionListener) {
        this.actionListeners.add(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        // Vector.remove drops only the first matching entry, so a listener added twice must be
        // removed twice.
        this.actionListeners.remove(actionListener);
    }

    /**
     * Requires the inner component to be a FileChooserPanel; if the factory returned another kind
     * of FileChooserComponent, the cast throws ClassCastException.
     */
    public void setComponentIDs(String componentID, String buttonID, String fieldID) {
        ((FileChooserPanel)this.internalComponent).setComponentIDs(componentID, buttonID, fieldID);
    }

    public void setToolTips(boolean flag) {
        ((FileChooserPanel)this.internalComponent).setToolTips(flag);
    }
}
