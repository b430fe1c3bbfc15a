/*
 * Wraps a plain or wrapping label as an IAControl and routes text, font, colour and designer-ID
 * calls to it. The constructor's type picks the inner component. Text calls then branch on whether
 * that component is a PlainLabel, because the two label kinds store text through different
 * methods. A component ID is kept here and also pushed into the label as its designer name. It
 * becomes the tooltip only when DesignerSettings.showComponentIds() is on.
 */
package com.zerog.ia.api.pub.controls;

import java.awt.Color;
import java.awt.Font;

import unnamed.ComponentFactory;
import unnamed.DesignerLabel;
import unnamed.DesignerSettings;
import unnamed.LabelComponent;
import unnamed.PlainLabel;
import unnamed.WrappingLabel;

public class IALabel extends IAControl {
    public static final int PLAIN_LABEL = 0;
    public static final int WRAPPING_LABEL = 1;
    private LabelComponent internalComponent;
    private String component_id;

    public IALabel() {
        this(PLAIN_LABEL);
    }

    public IALabel(int type) {
        // Any type other than PLAIN_LABEL (0) or WRAPPING_LABEL (1) yields no component. The label
        // starts with empty text, and the text-taking constructor sets its text only after this
        // constructor has run.
        this.internalComponent = this.createInternalComponent(type);
        this.setComponent(this.internalComponent);
    }

    public IALabel(int type, String text) {
        this(type);
        this.setText(text);
    }

    public IALabel(String text) {
        this(PLAIN_LABEL, text);
    }

    private LabelComponent createInternalComponent(int type) {
        switch (type) {
            case PLAIN_LABEL: {
                return ComponentFactory.createLabel("");
            }
            case WRAPPING_LABEL: {
                return new WrappingLabel("");
            }
        }
        return null;
    }

    public void setForeground(Color color) {
        this.internalComponent.setForeground(color);
    }

    public Color getForeground() {
        // Only a PlainLabel is asked for its own colour; any other label reports the foreground
        // held by IAControl instead.
        if (this.internalComponent instanceof PlainLabel) {
            return this.internalComponent.getForeground();
        }
        return super.getForeground();
    }

    public void setFont(Font font) {
        this.internalComponent.setFont(font);
    }

    public Font getFont() {
        return this.internalComponent.getFont();
    }

    public void setText(String text) {
        // Anything that is not a PlainLabel is treated as a WrappingLabel and gets the text
        // through setWrappedText. getText reads the text back through the matching getter.
        if (this.internalComponent instanceof PlainLabel) {
            ((PlainLabel)this.internalComponent).setText(text);
        } else {
            ((WrappingLabel)this.internalComponent).setWrappedText(text);
        }
    }

    public String getText() {
        if (this.internalComponent instanceof PlainLabel) {
            return ((PlainLabel)this.internalComponent).getText();
        }
        return ((WrappingLabel)this.internalComponent).getWrappedText();
    }

    public String getComponentID() {
        return this.component_id;
    }

    public void setComponentID(String componentID) {
        // The ID is stored before the cast, so getComponentID returns it even if the cast to
        // DesignerLabel then throws.
        this.component_id = componentID;
        ((DesignerLabel)this.internalComponent).setDesignerName(this.component_id);
        if (DesignerSettings.showComponentIds()) {
            this.setToolTipText(componentID);
        }
    }

    public void setToolTipText(String text) {
        ((DesignerLabel)this.internalComponent).setToolTipText(text);
    }
}
