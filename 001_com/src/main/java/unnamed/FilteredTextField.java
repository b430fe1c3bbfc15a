/*
 * Provides a Swing single-line text field whose document filters each insertion against configured
 * rules (an allowed-character set, no whitespace, digits only, a maximum length) and which
 * notifies registered text-action listeners as the text changes. Every constructor assigns the
 * same defaults, applies runtime or design-time colors and font, and then calls initialize.
 * initialize installs undo support with changeHandler, registers the field as its own key listener
 * and sets margins. Key events drive listener notification and Enter handling, while the inner
 * FilterDocument reads the outer field's flags at each insert. At design time, font validation
 * runs on text and enablement changes, and Alt+V opens a variable list dialog.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ui.gui.util.listvariables.ListVariableDialog;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Filter flags are read live by FilterDocument on each insertion, so a setter affects later
 * inserts only; text already in the document is not filtered again.
 */
public class FilteredTextField extends JTextField implements KeyListener, TextActionSource, FontNormalizable, TextFieldComponent, NamedTextField
{
    /**
     * When true, FilterDocument rejects any character for which Character.isDigit is false.
     */
    private boolean digitsOnly;
    /**
     * When false, characters for which Character.isWhitespace is true are rejected.
     */
    private boolean allowWhitespace;
    /**
     * When true, getPreferredSize measures the field as if it held no text, so its width does not
     * follow the content.
     */
    private boolean ignoreTextForSize;
    /**
     * When true, paintComponent keeps the current foreground instead of resetting it outside
     * design time.
     */
    private boolean keepForeground;
    /**
     * Applies only once setMaxLength has set hasMaxLength, and only when the value is zero or
     * more; the initial -1 therefore never limits.
     */
    private int maxLength;
    private boolean hasMaxLength;
    private boolean variablesAllowed;
    private String designerName;
    /**
     * Kept up to date by the design-time focus listener; document changes trigger font validation
     * only while it is true.
     */
    private boolean focused;
    /**
     * Decides the fate of a rejected character: when true it beeps and is dropped, when false it
     * is inserted as if accepted.
     */
    private boolean beepOnReject;
    /**
     * Created on the first addTextListener call, so it stays null for a field with no listeners
     * and fireTextChanged must check for that.
     */
    private Vector textListeners;
    private String allowedChars;
    /**
     * True when a constructor received a positive column count; getMinimumSize then pins the
     * minimum to the preferred size.
     */
    public boolean fixedColumns;
    public TextUndoSupport undoSupport;
    /**
     * Handed to undoSupport.install in initialize; each stateChanged call forwards to
     * fireTextChanged.
     */
    public ChangeListener changeHandler;
    /**
     * Filled on the first getMinimumSize call while fixedColumns is set, then returned unchanged.
     */
    private Dimension cachedMinimumSize;
    /**
     * Key code of the most recent keyReleased event.
     */
    public int lastKeyCode;
    /**
     * Set by every setFont call, including those made by the constructors and by initialize;
     * normalize copies the parent's font only while it is false.
     */
    private boolean customFontSet;
    
    /**
     * Assigns every default before initialize runs, because initialize and the filter read these
     * fields; design listeners are attached last, after the undo support and key listener exist.
     */
    public FilteredTextField() {
        digitsOnly = false;
        allowWhitespace = true;
        ignoreTextForSize = false;
        keepForeground = false;
        maxLength = -1;
        hasMaxLength = false;
        variablesAllowed = true;
        focused = false;
        beepOnReject = true;
        allowedChars = null;
        fixedColumns = false;
        undoSupport = null;
        changeHandler = new ChangeListener() {
            public void stateChanged(final ChangeEvent changeEvent) {
                FilteredTextField.this.fireTextChanged();
            }
        };
        // At runtime the field gets the high-contrast foreground on Windows with high contrast
        // enabled, otherwise black, plus the default theme font; at design time only setups that
        // are not native, Mac or Windows pick a designer font here.
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                this.setForeground(ThemeColors.highContrastForeground());
            }
            else {
                this.setForeground(Color.BLACK);
            }
            this.setFont(ThemeFonts.defaultFont());
        }
        else if (!ZGUtil.MACOS && !PlatformSupport.nativeLookAndFeel && !ZGUtil.WIN32) {
            if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            }
            else {
                this.setFont(ThemeFonts.designerFont);
            }
        }
        // Reset after the setFont calls above so those calls do not count as a custom font.
        this.cachedMinimumSize = null;
        this.lastKeyCode = 0;
        this.customFontSet = false;
        this.initialize();
        if (Beans.isDesignTime()) {
            this.attachDesignListeners(this);
        }
    }
    
    public FilteredTextField(final String text) {
        // JTextField stores the initial text while its own constructor runs, before this body
        // assigns the filter flags, so FilterDocument then sees Java defaults: allowWhitespace and
        // beepOnReject are both false, so whitespace is kept rather than beeped at, and no length
        // limit applies.
        super(text);
        this.digitsOnly = false;
        this.allowWhitespace = true;
        this.ignoreTextForSize = false;
        this.keepForeground = false;
        this.maxLength = -1;
        this.hasMaxLength = false;
        this.variablesAllowed = true;
        this.focused = false;
        this.beepOnReject = true;
        this.allowedChars = null;
        this.fixedColumns = false;
        this.undoSupport = null;
        this.changeHandler = new ChangeListener() {
            public void stateChanged(final ChangeEvent changeEvent) {
                FilteredTextField.this.fireTextChanged();
            }
        };
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                this.setForeground(ThemeColors.highContrastForeground());
            }
            else {
                this.setForeground(Color.BLACK);
            }
            this.setFont(ThemeFonts.defaultFont());
        }
        else if (!ZGUtil.MACOS && !PlatformSupport.nativeLookAndFeel && !ZGUtil.WIN32) {
            if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            }
            else {
                this.setFont(ThemeFonts.designerFont);
            }
        }
        this.cachedMinimumSize = null;
        this.lastKeyCode = 0;
        this.customFontSet = false;
        this.initialize();
        if (Beans.isDesignTime()) {
            // The initial text is validated against the font only after initialize has applied the
            // design-time font.
            DesignerUtil.validateFont(this, text, null, null);
            this.attachDesignListeners(this);
        }
    }
    
    public FilteredTextField(final String text, final boolean ignoreTextForSize) {
        super(text);
        this.digitsOnly = false;
        this.allowWhitespace = true;
        this.ignoreTextForSize = false;
        this.keepForeground = false;
        this.maxLength = -1;
        this.hasMaxLength = false;
        this.variablesAllowed = true;
        this.focused = false;
        this.beepOnReject = true;
        this.allowedChars = null;
        this.fixedColumns = false;
        this.undoSupport = null;
        this.changeHandler = new ChangeListener() {
            public void stateChanged(final ChangeEvent changeEvent) {
                FilteredTextField.this.fireTextChanged();
            }
        };
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                this.setForeground(ThemeColors.highContrastForeground());
            }
            else {
                this.setForeground(Color.BLACK);
            }
            this.setFont(ThemeFonts.defaultFont());
        }
        else if (!ZGUtil.MACOS && !PlatformSupport.nativeLookAndFeel && !ZGUtil.WIN32) {
            if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            }
            else {
                this.setFont(ThemeFonts.designerFont);
            }
        }
        this.cachedMinimumSize = null;
        this.lastKeyCode = 0;
        this.customFontSet = false;
        // Overwrites the default assigned above, so the parameter wins; it only affects later
        // getPreferredSize calls.
        this.ignoreTextForSize = ignoreTextForSize;
        this.initialize();
        if (Beans.isDesignTime()) {
            DesignerUtil.validateFont(this, text, null, null);
            this.attachDesignListeners(this);
        }
    }
    
    public FilteredTextField(final String text, final boolean ignoreTextForSize, final boolean keepForeground) {
        super(text);
        this.digitsOnly = false;
        this.allowWhitespace = true;
        this.ignoreTextForSize = false;
        this.keepForeground = false;
        this.maxLength = -1;
        this.hasMaxLength = false;
        this.variablesAllowed = true;
        this.focused = false;
        this.beepOnReject = true;
        this.allowedChars = null;
        this.fixedColumns = false;
        this.undoSupport = null;
        this.changeHandler = new ChangeListener() {
            public void stateChanged(final ChangeEvent changeEvent) {
                FilteredTextField.this.fireTextChanged();
            }
        };
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                this.setForeground(ThemeColors.highContrastForeground());
            }
            else {
                this.setForeground(Color.BLACK);
            }
            this.setFont(ThemeFonts.defaultFont());
        }
        else if (!ZGUtil.MACOS && !PlatformSupport.nativeLookAndFeel && !ZGUtil.WIN32) {
            if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            }
            else {
                this.setFont(ThemeFonts.designerFont);
            }
        }
        this.cachedMinimumSize = null;
        this.lastKeyCode = 0;
        this.customFontSet = false;
        this.ignoreTextForSize = ignoreTextForSize;
        // Stored before initialize and from then on consulted only by paintComponent.
        this.keepForeground = keepForeground;
        this.initialize();
        if (Beans.isDesignTime()) {
            DesignerUtil.validateFont(this, text, null, null);
            this.attachDesignListeners(this);
        }
    }
    
    public FilteredTextField(final int columns) {
        super(columns);
        this.digitsOnly = false;
        this.allowWhitespace = true;
        this.ignoreTextForSize = false;
        this.keepForeground = false;
        this.maxLength = -1;
        this.hasMaxLength = false;
        this.variablesAllowed = true;
        this.focused = false;
        this.beepOnReject = true;
        this.allowedChars = null;
        this.fixedColumns = false;
        this.undoSupport = null;
        this.changeHandler = new ChangeListener() {
            public void stateChanged(final ChangeEvent changeEvent) {
                FilteredTextField.this.fireTextChanged();
            }
        };
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                this.setForeground(ThemeColors.highContrastForeground());
            }
            else {
                this.setForeground(Color.BLACK);
            }
            this.setFont(ThemeFonts.defaultFont());
        }
        else if (!ZGUtil.MACOS && !PlatformSupport.nativeLookAndFeel && !ZGUtil.WIN32) {
            if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            }
            else {
                this.setFont(ThemeFonts.designerFont);
            }
        }
        this.cachedMinimumSize = null;
        this.lastKeyCode = 0;
        this.customFontSet = false;
        // A positive count, for example 20, sets fixedColumns so the minimum size stays at the
        // 20-column preferred size; 0 keeps the default minimum sizing.
        this.fixedColumns = (columns > 0);
        this.initialize();
        // There is no initial text here, so unlike the text constructors no font validation runs
        // before the design listeners attach.
        if (Beans.isDesignTime()) {
            this.attachDesignListeners(this);
        }
    }
    
    public FilteredTextField(final String text, final int columns) {
        super(text, columns);
        this.digitsOnly = false;
        this.allowWhitespace = true;
        this.ignoreTextForSize = false;
        this.keepForeground = false;
        this.maxLength = -1;
        this.hasMaxLength = false;
        this.variablesAllowed = true;
        this.focused = false;
        this.beepOnReject = true;
        this.allowedChars = null;
        this.fixedColumns = false;
        this.undoSupport = null;
        this.changeHandler = new ChangeListener() {
            public void stateChanged(final ChangeEvent changeEvent) {
                FilteredTextField.this.fireTextChanged();
            }
        };
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                this.setForeground(ThemeColors.highContrastForeground());
            }
            else {
                this.setForeground(Color.BLACK);
            }
            this.setFont(ThemeFonts.defaultFont());
        }
        else if (!ZGUtil.MACOS && !PlatformSupport.nativeLookAndFeel && !ZGUtil.WIN32) {
            if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            }
            else {
                this.setFont(ThemeFonts.designerFont);
            }
        }
        this.cachedMinimumSize = null;
        this.lastKeyCode = 0;
        this.customFontSet = false;
        this.fixedColumns = (columns > 0);
        this.initialize();
        if (Beans.isDesignTime()) {
            DesignerUtil.validateFont(this, text, null, null);
            this.attachDesignListeners(this);
        }
    }
    
    /**
     * Acts only at design time. It adds a document listener that validates the font for textField
     * with this field's current text on every insert, removal or attribute change, but only while
     * this field has focus. It also adds a focus listener that keeps focused current.
     */
    public void attachDesignListeners(final FilteredTextField textField) {
        if (Beans.isDesignTime()) {
            this.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(final DocumentEvent documentEvent) {
                    if (FilteredTextField.this.focused) {
                        DesignerUtil.validateFont(textField, FilteredTextField.this.getText(), null, null);
                    }
                }
                
                public void removeUpdate(final DocumentEvent documentEvent) {
                    if (FilteredTextField.this.focused) {
                        DesignerUtil.validateFont(textField, FilteredTextField.this.getText(), null, null);
                    }
                }
                
                public void changedUpdate(final DocumentEvent documentEvent) {
                    if (FilteredTextField.this.focused) {
                        DesignerUtil.validateFont(textField, FilteredTextField.this.getText(), null, null);
                    }
                }
            });
            this.addFocusListener(new FocusAdapter() {
                public void focusGained(final FocusEvent focusEvent) {
                    FilteredTextField.this.focused = true;
                }
                
                public void focusLost(final FocusEvent focusEvent) {
                    FilteredTextField.this.focused = false;
                }
            });
        }
    }
    
    /**
     * The swap goes through the overridden setText, so at design time each call validates the
     * font, and document listeners see the text removed and put back; without ignoreTextForSize
     * the result is JTextField's own size.
     */
    public Dimension getPreferredSize() {
        // optionally measure as if the field were empty
        String text = null;
        if (this.ignoreTextForSize) {
            text = this.getText();
            this.setText("");
        }
        // For example, a field holding a long path with 0 columns reports the width of an empty
        // field.
        final Dimension preferredSize = super.getPreferredSize();
        if (this.ignoreTextForSize) {
            this.setText(text);
        }
        return preferredSize;
    }
    
    /**
     * With fixedColumns, returns JTextField's preferred size, computed on the first call and
     * reused, so the field cannot shrink below its column width; the cached value is not
     * recomputed later.
     */
    public Dimension getMinimumSize() {
        if (this.fixedColumns) {
            if (this.cachedMinimumSize == null) {
                this.cachedMinimumSize = super.getPreferredSize();
            }
            return this.cachedMinimumSize;
        }
        return super.getMinimumSize();
    }
    
    /**
     * Stored as given; null removes the restriction, and only later insertions are affected.
     */
    public void setAllowedChars(final String allowedChars) {
        this.allowedChars = allowedChars;
    }
    
    public void setDigitsOnly(final boolean digitsOnly) {
        this.digitsOnly = digitsOnly;
    }
    
    /**
     * Also switches the limit on; a negative value sets the flag, but the filter ignores it, so
     * setMaxLength(-1) still means no limit, while setMaxLength(0) blocks every further insertion.
     */
    public void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
        this.hasMaxLength = true;
    }
    
    /**
     * Duplicates are allowed, so a listener added twice is notified twice per change.
     */
    @Override
    public void addTextListener(final TextActionListener listener) {
        if (this.textListeners == null) {
            this.textListeners = new Vector();
        }
        this.textListeners.addElement(listener);
    }
    
    /**
     * Builds a fresh TextActionEvent with this field as source for each listener, in registration
     * order; it is invoked from key events and from changeHandler.
     */
    public void fireTextChanged() {
        if (this.textListeners != null) {
            for (int i = 0; i < this.textListeners.size(); ++i) {
                ((TextActionListener)this.textListeners.elementAt(i)).textActionPerformed(new TextActionEvent(this));
            }
        }
    }
    
    /**
     * Fires unconditionally; since keyReleased also fires for most keys, one typed character
     * usually notifies listeners twice.
     */
    public void keyTyped(final KeyEvent keyEvent) {
        this.fireTextChanged();
    }
    
    /**
     * Consuming Enter on press keeps JTextField's key bindings from handling it; the action event
     * is raised in keyReleased instead.
     */
    public void keyPressed(final KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            keyEvent.consume();
        }
    }
    
    public void keyReleased(final KeyEvent keyEvent) {
        this.lastKeyCode = keyEvent.getKeyCode();
        // Enter raises the field's action event here, after the key is released.
        if (this.lastKeyCode == KeyEvent.VK_ENTER) {
            this.fireActionPerformed();
            keyEvent.consume();
        }
        // Arrow and Shift releases only move the caret or extend the selection, so they do not
        // notify; every other key, including Enter and Backspace, does.
        if (this.lastKeyCode != KeyEvent.VK_LEFT && this.lastKeyCode != KeyEvent.VK_RIGHT && this.lastKeyCode != KeyEvent.VK_SHIFT && this.lastKeyCode != KeyEvent.VK_UP && this.lastKeyCode != KeyEvent.VK_DOWN) {
            this.fireTextChanged();
        }
        // At design time, this key combined with Alt opens the variable list dialog, but only on
        // an enabled, editable field. The loop reopens the dialog for as long as it flags itself
        // for reloading, and clears the flag before each reopen.
        if (Beans.isDesignTime() && this.variablesAllowed && this.lastKeyCode == KeyEvent.VK_V && keyEvent.isAltDown() && this.isEnabled() && this.isEditable()) {
            ListVariableDialog.getInstance(this).setVisible(true);
            while (ListVariableDialog.isReloadingDialog) {
                ListVariableDialog.isReloadingDialog = false;
                ListVariableDialog.getInstance(this).setVisible(true);
            }
        }
        else if (Beans.isDesignTime() && !this.variablesAllowed && this.lastKeyCode == KeyEvent.VK_V && keyEvent.isAltDown() && this.isEnabled() && this.isEditable()) {
            JOptionPane.showMessageDialog(this, IAResourceBundle.getValue("designer.textfield.alt.key.use.not.permitted"), IAResourceBundle.getValue("designer.textfield.alt.key.title"), JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    public void setText(final String text) {
        // The design-time font check uses the new text before it is stored.
        if (Beans.isDesignTime()) {
            DesignerUtil.validateFont(this, text, null, null);
        }
        // undoSupport is null while the JTextField constructor stores the initial text, hence both
        // null checks around the replacement.
        if (this.undoSupport != null) {
            this.undoSupport.setSuspended(true);
        }
        super.setText(text);
        if (this.undoSupport != null) {
            this.undoSupport.setSuspended(false);
        }
    }
    
    /**
     * Colors follow only the flag passed to setColors, so enabling a non-editable field still
     * gives it the active colors.
     */
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        this.setColors(enabled);
        if (Beans.isDesignTime()) {
            DesignerUtil.validateFont(this, this.getText(), null, null);
        }
    }
    
    /**
     * Shares setColors with setEnabled, so whichever of the two was called last decides the
     * colors.
     */
    public void setEditable(final boolean editable) {
        super.setEditable(editable);
        this.setColors(editable);
    }
    
    /**
     * Active runtime fields get the enabled background and black or high-contrast text. Active
     * design-time fields get the designer foreground and, under the black designer theme, the
     * active background, a matching line border with 1,3,1,0 padding and the designer font.
     * Inactive fields get the disabled colors, or under the black theme the inactive background,
     * text color, border and font.
     */
    public void setColors(final boolean active) {
        if (active) {
            this.setBackground(ThemeColors.enabledBackground());
            if (!Beans.isDesignTime()) {
                if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                    this.setForeground(ThemeColors.highContrastForeground());
                }
                else {
                    this.setForeground(Color.BLACK);
                }
            }
            else {
                this.setForeground(ThemeColors.designerForeground());
                if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                    this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
                    this.setBorder(new CompoundBorder(BorderFactory.createLineBorder(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR), new EmptyBorder(1, 3, 1, 0)));
                    this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
                }
            }
        }
        else if (!Beans.isDesignTime()) {
            this.setBackground(ThemeColors.disabledBackground());
            this.setForeground(ThemeColors.disabledForeground());
        }
        else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
            this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_BGCOLOR);
            this.setForeground(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_TEXT_COLOR);
            this.setBorder(new CompoundBorder(BorderFactory.createLineBorder(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_BGCOLOR), new EmptyBorder(1, 3, 1, 0)));
            this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
        }
        else {
            this.setBackground(ThemeColors.disabledBackground());
            this.setForeground(ThemeColors.disabledForeground());
        }
    }
    
    /**
     * Called by each constructor after the defaults are set; native, Mac and Windows setups get
     * 2,3,2,3 margins, others none.
     */
    public void initialize() {
        // Created here so that the install call below and later setText calls find it non-null.
        this.undoSupport = new TextUndoSupport();
        if (ZGUtil.MACOS || PlatformSupport.nativeLookAndFeel || ZGUtil.WIN32) {
            this.setMargin(new Insets(2, 3, 2, 3));
        }
        else {
            this.setMargin(new Insets(0, 0, 0, 0));
        }
        this.setBackground(ThemeColors.enabledBackground());
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                this.setForeground(ThemeColors.highContrastForeground());
            }
            else {
                this.setForeground(Color.BLACK);
            }
            this.setFont(ThemeFonts.defaultFont());
        }
        else {
            this.setForeground(ThemeColors.designerForeground());
            if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
                this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
                this.setBorder(new CompoundBorder(BorderFactory.createLineBorder(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR), new EmptyBorder(1, 3, 1, 0)));
            }
        }
        // The field listens to its own key events, which drives keyTyped, keyPressed and
        // keyReleased above.
        this.addKeyListener(this);
        if (this.undoSupport != null) {
            this.undoSupport.install(this, this.changeHandler);
        }
        // Asks look and feels that support size variants for the small control size.
        this.putClientProperty("JComponent.sizeVariant", "small");
    }
    
    /**
     * Any caller, including this class itself, marks the font as custom.
     */
    public void setFont(final Font font) {
        this.customFontSet = true;
        super.setFont(font);
    }
    
    /**
     * Requires a parent, since getParent is dereferenced. It calls super.setFont directly so the
     * flag stays false and later normalize calls keep following the parent.
     */
    public void normalize() {
        if (!this.customFontSet) {
            super.setFont(this.getParent().getFont());
        }
    }
    
    /**
     * JTextField calls this from its constructor to create the document, so every instance edits
     * through FilterDocument.
     */
    public Document createDefaultModel() {
        return new FilterDocument();
    }
    
    /**
     * preparePaint runs with the current colors; then, outside design time, the foreground is
     * reset to high-contrast or black unless keepForeground is set, so a runtime setForeground is
     * undone from the next paint on.
     */
    public void paintComponent(final Graphics graphics) {
        ThemeColors.preparePaint(this, this.getForeground(), this.getBackground(), graphics);
        if (!Beans.isDesignTime()) {
            if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
                this.setForeground(ThemeColors.highContrastForeground());
            }
            else if (!this.keepForeground) {
                this.setForeground(Color.BLACK);
            }
        }
        super.paintComponent(graphics);
    }
    
    /**
     * Stored and returned unchanged.
     */
    public String getDesignerName() {
        return this.designerName;
    }
    
    public void setDesignerName(final String designerName) {
        this.designerName = designerName;
    }
    
    /**
     * Declared as an inner class so that each insert can read the outer field's flags.
     */
    protected class FilterDocument extends PlainDocument
    {
        public FilterDocument() {
        }
        
        /**
         * Filters the whole insertion as one string: the maximum length first cuts the input, then
         * each remaining position is tested, and the survivors are inserted together at offset.
         */
        public void insertString(final int offset, final String str, final AttributeSet attributes) throws BadLocationException {
            if (str != null) {
                final char[] chars = str.toCharArray();
                // Sized to the whole input, but only the first count entries are used.
                final char[] accepted = new char[chars.length];
                int count = 0;
                // Example: with maxLength 5, 3 characters present and "abcd" pasted, length 7 is
                // clamped to 5 and limit is 2, so only "ab" is examined and "cd" is dropped
                // without a beep. If the document is already over the limit, limit is negative and
                // nothing is inserted.
                int length = this.getLength() + accepted.length;
                if (FilteredTextField.this.hasMaxLength && FilteredTextField.this.maxLength >= 0 && length > FilteredTextField.this.maxLength) {
                    length = FilteredTextField.this.maxLength;
                }
                // characters matching a filter rule beep when beepOnReject is set, all others are copied
                for (int limit = length - this.getLength(), i = 0; i < limit; ++i) {
                    final char c = chars[i];
                    // A character is rejected when allowedChars is set and lacks c, when
                    // whitespace is disallowed and c is whitespace, or when digitsOnly is set and
                    // c is not a digit. Rejected characters still use up the limit. Example: with
                    // digitsOnly, limit 3 and "a12b" pasted into an empty field, "a12" is
                    // examined, "a" beeps, "12" is inserted, and "b" is never checked.
                    if ((FilteredTextField.this.allowedChars != null && (FilteredTextField.this.allowedChars == null || FilteredTextField.this.allowedChars.indexOf(c) == -1)) || (!FilteredTextField.this.allowWhitespace && (FilteredTextField.this.allowWhitespace || Character.isWhitespace(c))) || (FilteredTextField.this.digitsOnly && (!FilteredTextField.this.digitsOnly || !Character.isDigit(c)))) {
                        if (!FilteredTextField.this.beepOnReject) {
                            accepted[count++] = chars[i];
                        }
                        else {
                            Toolkit.getDefaultToolkit().beep();
                        }
                    }
                    else {
                        accepted[count++] = chars[i];
                    }
                }
                super.insertString(offset, new String(accepted, 0, count), attributes);
            }
            else {
                super.insertString(offset, str, attributes);
            }
        }
    }
}
