/*
 * Provides a word-wrapping, vertically scrolling text box: a scroll pane wrapping an inner
 * JTextArea that takes its font, colors, borders and orientation from installer styles at run time
 * or from the designer palette at design time. Key events typed into the inner area are received
 * here, turned into text-change notifications for registered TextActionListeners, and forwarded to
 * this component's own key listeners with this component as their source. A TextChangeNotifier
 * watches the inner area and, through changeListener, also calls fireTextChanged. Every painting,
 * layout and event method of the inner area catches any Throwable and calls recoverFromError,
 * which builds a fresh inner area through initTextArea and restores the last text given to
 * setText.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ui.gui.util.listvariables.ListVariableDialog;
import com.zerog.util.IAResourceBundle;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;

public class ScrollingTextArea extends JScrollPane implements KeyListener, FocusListener, TextDisplay, Normalizable {
   public JTextArea textArea;
   /**
    * Head of an AWTEventMulticaster chain built by addKeyListener; the inner text area's key
    * events reach it only through the forwarding in keyTyped, keyPressed and keyReleased.
    */
   public KeyListener keyListener;
   /**
    * Created lazily on the first addTextListener, so it stays null until a listener arrives and
    * fireTextChanged must check for null.
    */
   public Vector textListeners;
   /**
    * Last value passed to setText, kept so recoverFromError can put it back into a replacement
    * text area; typing does not update it, so getText can return something different.
    */
   public String text;
   public boolean focused;
   /**
    * Replaced with a new notifier every time initTextArea runs, so each inner text area has its
    * own notifier.
    */
   public TextChangeNotifier binder = null;
   /**
    * True only while the inner text area has focus; the designer document listener checks it so
    * font validation follows user edits and not programmatic changes.
    */
   private boolean textAreaFocused = false;
   /**
    * Bridges the binder's change callbacks into fireTextChanged, so delayed document changes reach
    * the same listeners as key events.
    */
   public ChangeListener changeListener = new ChangeListener() {
      public void stateChanged(ChangeEvent event) {
         ScrollingTextArea.this.fireTextChanged();
      }
   };
   /**
    * Nothing in this class changes it, so it keeps its initial true; when true, Alt+V opens the
    * variable dialog in the designer, and when false, Alt shows a message instead.
    */
   private boolean variablesAllowed = true;
   /**
    * Three pixels of left and right padding, used as the outer border in the designer's flat light
    * look.
    */
   private static final Border emptyBorder = new EmptyBorder(0, 3, 0, 3);
   /**
    * Captured once from a fresh JTextField so this component shares the platform's text field
    * border.
    */
   private static final Border defaultBorder = (new JTextField()).getBorder();
   private String altText;
   /**
    * Counts how many times recoverFromError has restored the saved text; once it reaches four,
    * later recoveries leave the new area empty.
    */
   private int errorCount;
   /**
    * Set by setFont once the inner area exists; while false, normalize may replace the font with
    * the parent's.
    */
   private boolean fontOverridden;

   /**
    * The four constructors differ only in the initial text, rows and columns they pass to
    * initTextArea.
    */
   public ScrollingTextArea() {
      super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
      // Styling here runs before the inner area exists, so setForeground has no effect yet;
      // initTextArea applies the style again once the area is built.
      if (!Beans.isDesignTime()) {
         this.setForeground(InstallerStyle.getTextColor());
         this.setFont(InstallerStyle.getTextFont());
      } else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
         this.setForeground(StyleColors.getForegroundColor());
         this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
         this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
      }

      this.errorCount = 0;
      this.fontOverridden = false;
      // Runs before initTextArea because the overridden setComponentOrientation needs the inner
      // area, which does not exist yet.
      this.applyOrientation();
      this.initTextArea("", 1, 1);
      if (Beans.isDesignTime()) {
         // Designer listeners are attached after initTextArea, so they go on the text area that
         // exists at this moment.
         this.attachDesignerListeners(this);
      }

   }

   public ScrollingTextArea(String initialText) {
      super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
      if (!Beans.isDesignTime()) {
         this.setForeground(InstallerStyle.getTextColor());
         this.setFont(InstallerStyle.getTextFont());
      } else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
         this.setForeground(StyleColors.getForegroundColor());
         this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
         this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
      }

      this.errorCount = 0;
      this.fontOverridden = false;
      this.applyOrientation();
      this.initTextArea(initialText, 1, 1);
      if (Beans.isDesignTime()) {
         this.attachDesignerListeners(this);
      }

   }

   /**
    * Only has an effect at design time. Each document change made while the inner area has focus
    * reruns DesignerUtil.validateFont on the current text. A focus listener keeps textAreaFocused
    * up to date. Both listeners belong to the inner area present at the time of the call.
    */
   public void attachDesignerListeners(final ScrollingTextArea target) {
      if (Beans.isDesignTime()) {
         this.textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent event) {
               if (ScrollingTextArea.this.textAreaFocused) {
                  String currentText = ScrollingTextArea.this.getText();
                  DesignerUtil.validateFont(target, currentText, null, null);
               }

            }

            public void removeUpdate(DocumentEvent event) {
               if (ScrollingTextArea.this.textAreaFocused) {
                  String currentText = ScrollingTextArea.this.getText();
                  DesignerUtil.validateFont(target, currentText, null, null);
               }

            }

            public void changedUpdate(DocumentEvent event) {
               if (ScrollingTextArea.this.textAreaFocused) {
                  String currentText = ScrollingTextArea.this.getText();
                  DesignerUtil.validateFont(target, currentText, null, null);
               }

            }
         });
         this.textArea.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent event) {
               ScrollingTextArea.this.textAreaFocused = true;
            }

            public void focusLost(FocusEvent event) {
               ScrollingTextArea.this.textAreaFocused = false;
            }
         });
      }

   }

   /**
    * Calls super directly because the overridden setComponentOrientation only affects the inner
    * area; this way the scroll pane itself turns right-to-left when the preferred orientation is
    * not left-to-right.
    */
   private void applyOrientation() {
      if (!BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight()) {
         super.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      }

   }

   /**
    * Applies the orientation to the inner text area through the bidi utility, not to the scroll
    * pane, so scroll bar placement does not follow later calls. The inner area must already exist.
    */
   public void setComponentOrientation(ComponentOrientation orientation) {
      BidiUtilFactory.getInstance().applyComponentOrientation(this.textArea, orientation);
   }

   public ScrollingTextArea(int rows, int columns) {
      super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
      if (!Beans.isDesignTime()) {
         this.setForeground(InstallerStyle.getTextColor());
         this.setFont(InstallerStyle.getTextFont());
      } else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
         this.setForeground(StyleColors.getForegroundColor());
         this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
         this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
      }

      this.errorCount = 0;
      this.fontOverridden = false;
      this.applyOrientation();
      this.initTextArea("", rows, columns);
      if (Beans.isDesignTime()) {
         this.attachDesignerListeners(this);
      }

   }

   public ScrollingTextArea(String initialText, int rows, int columns) {
      super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
      if (!Beans.isDesignTime()) {
         this.setForeground(InstallerStyle.getTextColor());
         this.setFont(InstallerStyle.getTextFont());
      } else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
         this.setForeground(StyleColors.getForegroundColor());
         this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
         this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
      }

      this.errorCount = 0;
      this.fontOverridden = false;
      this.applyOrientation();
      this.initTextArea(initialText, rows, columns);
      if (Beans.isDesignTime()) {
         this.attachDesignerListeners(this);
      }

   }

   /**
    * Overrides the component version, so listeners are held in this class's chain and not
    * registered with AWT; they only hear events forwarded from the inner area.
    */
   public synchronized void addKeyListener(KeyListener listener) {
      this.keyListener = AWTEventMulticaster.add(this.keyListener, listener);
   }

   public synchronized void removeKeyListener(KeyListener listener) {
      this.keyListener = AWTEventMulticaster.remove(this.keyListener, listener);
   }

   /**
    * Adding the same listener twice is ignored because of the contains check, so one listener gets
    * one notification per change.
    */
   public synchronized void addTextListener(TextActionListener listener) {
      if (this.textListeners == null) {
         this.textListeners = new Vector();
      }

      if (!this.textListeners.contains(listener)) {
         this.textListeners.addElement(listener);
      }

   }

   public void focusLost(FocusEvent event) {
      this.focused = false;
   }

   /**
    * Rebuilds the whole text with the insertion at the caret offset, for example "abc" with the
    * caret at 1 and insertion "X" becomes "aXbc". It calls the inner area's setText directly, so
    * the saved text field is not updated and the binder is not suppressed.
    */
   public void insertAtCaret(String insertion) {
      int caretPosition = this.textArea.getCaretPosition();
      StringBuffer buffer = new StringBuffer(this.textArea.getText());
      buffer.insert(caretPosition, insertion);
      this.textArea.setText(buffer.toString());
   }

   /**
    * The scroll pane itself can take focus; focus is passed on to the inner area and the caret is
    * made visible, so that keyboard focus that lands on the wrapper still makes typing work.
    */
   public void focusGained(FocusEvent event) {
      this.textArea.requestFocus();
      this.focused = true;
      this.textArea.getCaret().setVisible(true);
   }

   /**
    * Builds a new TextActionEvent with this component as source for each listener. Listeners are
    * called in the order they were added.
    */
   public void fireTextChanged() {
      if (this.textListeners != null) {
         for(int i = 0; i < this.textListeners.size(); ++i) {
            ((TextActionListener)this.textListeners.elementAt(i)).textActionPerformed(new TextActionEvent(this));
         }
      }

   }

   /**
    * Every typed key counts as a text change, including ones that do not alter the text, and
    * listeners are notified before the forwarded key event.
    */
   public void keyTyped(KeyEvent event) {
      this.fireTextChanged();
      if (this.keyListener != null) {
         // Copies the event with this scroll pane as source so outside key listeners see the
         // public component, not the inner area.
         KeyEvent forwarded = new KeyEvent(this, event.getID(), event.getWhen(), event.getModifiers(), event.getKeyCode(), event.getKeyChar());
         this.keyListener.keyTyped(forwarded);
      }

   }

   public void keyPressed(KeyEvent event) {
      if (this.keyListener != null) {
         KeyEvent forwarded = new KeyEvent(this, event.getID(), event.getWhen(), event.getModifiers(), event.getKeyCode(), event.getKeyChar());
         this.keyListener.keyPressed(forwarded);
      }

   }

   public void keyReleased(KeyEvent event) {
      int keyCode = event.getKeyCode();
      // arrow keys and shift do not change the text
      if (keyCode != KeyEvent.VK_LEFT && keyCode != KeyEvent.VK_RIGHT && keyCode != KeyEvent.VK_SHIFT && keyCode != KeyEvent.VK_UP && keyCode != KeyEvent.VK_DOWN) {
         this.fireTextChanged();
      }

      // Designer-only shortcut: Alt+V on an enabled, visible, editable area opens the variable
      // dialog. The loop shows it again each time the dialog sets isReloadingDialog, and stops
      // once a display ends without the flag set.
      if (Beans.isDesignTime() && this.variablesAllowed && keyCode == KeyEvent.VK_V && event.isAltDown() && this.isEnabled() && this.isVisible() && this.textArea != null && this.textArea.isEditable()) {
         ListVariableDialog.getInstance(this).setVisible(true);
         if (ListVariableDialog.isReloadingDialog) {
            do {
               ListVariableDialog.isReloadingDialog = false;
               ListVariableDialog.getInstance(this).setVisible(true);
            } while(ListVariableDialog.isReloadingDialog);
         }
      } else if (Beans.isDesignTime() && !this.variablesAllowed && keyCode == KeyEvent.VK_ALT && event.isAltDown() && this.isEnabled()) {
         JOptionPane.showMessageDialog(this, IAResourceBundle.getValue("designer.textfield.alt.key.use.not.permitted"), IAResourceBundle.getValue("designer.textfield.alt.key.title"), JOptionPane.INFORMATION_MESSAGE);
      }

      if (this.keyListener != null) {
         KeyEvent forwarded = new KeyEvent(this, event.getID(), event.getWhen(), event.getModifiers(), event.getKeyCode(), event.getKeyChar());
         this.keyListener.keyReleased(forwarded);
      }

   }

   /**
    * This component shows plain text only, so content type, page loading and HTML switches from
    * TextDisplay are accepted and ignored.
    */
   public void setContentType(String contentType) {
   }

   public void setPage(URL url) {
   }

   public void setHtmlEnabled(boolean enabled) {
   }

   /**
    * Stores the text for recovery, validates its font in the designer, and puts the caret at 0 so
    * the view starts at the top of long text.
    */
   public void setText(String newText) {
      this.text = newText;
      if (Beans.isDesignTime()) {
         DesignerUtil.validateFont(this, this.text, null, null);
      }

      // change notifications are suppressed while the text is replaced
      if (this.binder != null) {
         this.binder.setSuppressed(true);
      }

      this.textArea.setText(newText);
      this.textArea.setCaretPosition(0);
      if (this.binder != null) {
         this.binder.setSuppressed(false);
      }

   }

   /**
    * Reads from the inner area, so it includes typed edits that the saved text field does not.
    */
   public String getText() {
      return this.textArea.getText();
   }

   /**
    * Enables both the wrapper and the inner area, then recolors through applyStateColors with the
    * enabled flag.
    */
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      this.textArea.setEnabled(enabled);
      this.applyStateColors(enabled);
      if (Beans.isDesignTime()) {
         DesignerUtil.validateFont(this, this.getText(), null, null);
      }

   }

   public void setRowCount(int rows) {
      this.textArea.setRows(rows);
   }

   /**
    * Leaves the enabled state unchanged; only the editable flag and the state colors follow the
    * argument.
    */
   public void setEditable(boolean editable) {
      this.textArea.setEditable(editable);
      this.applyStateColors(editable);
      if (Beans.isDesignTime()) {
         DesignerUtil.validateFont(this, this.getText(), null, null);
      }

   }

   /**
    * Changes only the editable flag: the second argument is ignored and no colors or font checks
    * are applied, unlike setEditable.
    */
   public void setEditableState(boolean editable, boolean unused) {
      this.textArea.setEditable(editable);
   }

   public void makeReadOnly() {
      this.textArea.setEditable(false);
   }

   /**
    * The null check is needed because constructors call this before initTextArea creates the inner
    * area; the viewport is colored too so empty space below short text matches.
    */
   public void setBackground(Color color) {
      if (this.textArea != null) {
         this.textArea.setBackground(color);
      }

      super.setBackground(color);
      super.getViewport().setBackground(color);
   }

   /**
    * Only the inner area is colored; the scroll pane's own foreground is left alone, so calls made
    * before initTextArea have no effect.
    */
   public void setForeground(Color color) {
      if (this.textArea != null) {
         this.textArea.setForeground(color);
      }

   }

   /**
    * At run time both states use the install panel's background color when an installer exists, so
    * disabled or read-only fields look the same as active ones. In the designer's dark theme,
    * active and inactive use different background, text and border colors. In other designer
    * themes the background switches between the enabled and disabled style colors.
    */
   private void applyStateColors(boolean active) {
      if (active) {
         if (!Beans.isDesignTime()) {
            if (LifeCycleManager.getInstaller().getInstaller() != null) {
               this.setBackground(LifeCycleManager.getInstaller().getInstaller().getInstallFrameConfigurator().getInstallPanelBackgroundColor());
            }
         } else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
            this.setForeground(StyleColors.getForegroundColor());
            this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
            this.setBorder(BorderFactory.createLineBorder(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR));
         } else {
            this.setBackground(StyleColors.getEnabledBackground());
         }
      } else if (!Beans.isDesignTime()) {
         if (LifeCycleManager.getInstaller().getInstaller() != null) {
            this.setBackground(LifeCycleManager.getInstaller().getInstaller().getInstallFrameConfigurator().getInstallPanelBackgroundColor());
         }
      } else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
         this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_BGCOLOR);
         this.setForeground(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_TEXT_COLOR);
         this.setBorder(BorderFactory.createLineBorder(DesignerColorPalette.DESIGNER_COMPONENT_INACTIVE_BGCOLOR));
         this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
      } else {
         this.setBackground(StyleColors.getDisabledBackground());
      }

   }

   /**
    * The horizontal scroll bar policy becomes as-needed whatever the argument, which replaces the
    * never policy set in the constructor.
    */
   public void setLineWrapping(boolean wrap) {
      this.textArea.setLineWrap(wrap);
      this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
   }

   public void append(String appended) {
      this.textArea.append(appended);
   }

   // replaces the text area after it failed; the text is restored at most four times
   private void recoverFromError() {
      // Yields before and after the rebuild so other threads can run while the failed area is
      // swapped out.
      Thread.yield();
      if (this.textArea != null) {
         // The old area is detached and this class stops listening to its keys, so only the
         // replacement sends events here.
         this.getViewport().remove(this.textArea);
         this.textArea.removeKeyListener(this);
      }

      // Builds a fresh one-row, one-column area with empty text; its size comes from layout, and
      // the saved text is then put back through setText.
      this.initTextArea("", 1, 1);
      if (this.errorCount < 4) {
         ++this.errorCount;
         if (this.text != null) {
            this.setText(this.text);
         }
      }

      Thread.yield();
   }

   /**
    * Builds the inner area and its notifier, applies borders, margins, colors and fonts for run
    * time or designer, places the area in the viewport and connects the listeners.
    * recoverFromError also calls it, so each step must be safe to repeat.
    */
   private void initTextArea(String initialText, int rows, int columns) {
      this.binder = new TextChangeNotifier();
      this.textArea = new JTextArea(initialText, rows, columns) {
         // Stays false until the area or its frame is showing; until then layout queries get fixed
         // answers and are not passed to Swing.
         public boolean initialized = false;
         public Frame parentFrame = null;

         public boolean isFocusTraversable() {
            return this.isEnabled();
         }

         // Before initialization the method looks up the owning frame once; if the frame or the
         // area is showing, it sets initialized and asks Swing. Otherwise it returns 500 by 300.
         // If the Swing call fails, recovery runs and the method still ends with 500 by 300.
         public Dimension getPreferredSize() {
            if (this.initialized) {
               try {
                  return super.getPreferredSize();
               } catch (Throwable e) {
                  System.err.println("##### JTextArea (gPS): " + e);
                  System.err.println("      " + e.getMessage());
                  ScrollingTextArea.this.recoverFromError();
               }
            }

            if (this.parentFrame == null) {
               this.parentFrame = GuiUtil.getFrame(this);
            }

            if (this.parentFrame != null && this.parentFrame.isShowing() || this.isShowing()) {
               this.initialized = true;

               try {
                  return super.getPreferredSize();
               } catch (Throwable e) {
                  System.err.println("##### JTextArea (gPS): " + e);
                  System.err.println("      " + e.getMessage());
                  ScrollingTextArea.this.recoverFromError();
               }
            }

            return new Dimension(500, 300);
         }

         // Returns false before initialization or after a failure, so the area does not grow to
         // fill the viewport height.
         public boolean getScrollableTracksViewportHeight() {
            if (this.initialized) {
               try {
                  return super.getScrollableTracksViewportHeight();
               } catch (Throwable e) {
                  System.err.println("##### JTextArea (gSTVH): " + e);
                  System.err.println("      " + e.getMessage());
                  ScrollingTextArea.this.recoverFromError();
                  return false;
               }
            } else {
               return false;
            }
         }

         // Returns true before initialization or after a failure, so text keeps wrapping to the
         // viewport width, matching the never-horizontal scroll policy.
         public boolean getScrollableTracksViewportWidth() {
            if (this.initialized) {
               try {
                  return super.getScrollableTracksViewportWidth();
               } catch (Throwable e) {
                  System.err.println("##### JTextArea (gSTVW): " + e);
                  System.err.println("      " + e.getMessage());
                  ScrollingTextArea.this.recoverFromError();
                  return true;
               }
            } else {
               return true;
            }
         }

         // Layout of the area's children is skipped completely until the area has been showing
         // once.
         public void doLayout() {
            if (this.initialized) {
               try {
                  super.doLayout();
               } catch (Throwable e) {
                  System.err.println("##### JTextArea (doL): " + e);
                  System.err.println("      " + e.getMessage());
                  ScrollingTextArea.this.recoverFromError();
               }
            }

         }

         public void validateTree() {
            try {
               super.validateTree();
            } catch (Throwable e) {
               System.err.println("##### JTextArea (vTree): " + e);
               System.err.println("      " + e.getMessage());
               ScrollingTextArea.this.recoverFromError();
            }

         }

         public void paintImmediately(int x, int y, int width, int height) {
            try {
               super.paintImmediately(x, y, width, height);
            } catch (Throwable e) {
               System.err.println("##### JTextArea (pI(x,y,w,h)): " + e);
               System.err.println("      " + e.getMessage());
               ScrollingTextArea.this.recoverFromError();
            }

         }

         public void paintImmediately(Rectangle rectangle) {
            try {
               super.paintImmediately(rectangle);
            } catch (Throwable e) {
               System.err.println("##### JTextArea (pI(r)): " + e);
               System.err.println("      " + e.getMessage());
               ScrollingTextArea.this.recoverFromError();
            }

         }

         // After the normal paint, the graphics font is set to the text font for the current mode:
         // the installer font at run time, the designer default in the dark theme, and the
         // designer font otherwise.
         public void paint(Graphics graphics) {
            try {
               super.paint(graphics);
               if (!Beans.isDesignTime()) {
                  graphics.setFont(InstallerStyle.getTextFont());
               } else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
                  graphics.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
               } else {
                  graphics.setFont(InstallerStyle.designerFont);
               }
            } catch (Throwable e) {
               System.err.println("##### JTextArea (p(g)): " + e);
               System.err.println("      " + e.getMessage());
               ScrollingTextArea.this.recoverFromError();
            }

         }

         public void paintChildren(Graphics graphics) {
            try {
               super.paintChildren(graphics);
            } catch (Throwable e) {
               System.err.println("##### JTextArea (pC(g)): " + e);
               System.err.println("      " + e.getMessage());
               ScrollingTextArea.this.recoverFromError();
            }

         }

         // Every AWT event the area processes goes through this guard, so a failure in key or
         // mouse handling also replaces the area.
         public void processEvent(AWTEvent event) {
            try {
               super.processEvent(event);
            } catch (Throwable e) {
               System.err.println("##### JTextArea (pE): " + e);
               System.err.println("      " + e.getMessage());
               ScrollingTextArea.this.recoverFromError();
            }

         }
      };
      // Removing first keeps this class registered only once as its own focus listener when
      // recovery calls initTextArea again.
      this.removeFocusListener(this);
      this.addFocusListener(this);
      if (!Beans.isDesignTime()) {
         this.textArea.setFont(InstallerStyle.getTextFont());
         InstallerMetaData installer = LifeCycleManager.getInstaller();
         InstallFrameConfigurator configurator = null;
         // The configurator from AAMgr is preferred when present; otherwise the installer's
         // configurator is used. Borders are removed when the install frame is set up without an
         // inner border.
         if (AAMgr.getInstance() != null && AAMgr.getInstance().getInstaller() != null) {
            configurator = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator();
         } else if (installer != null && installer.getInstaller() != null) {
            configurator = installer.getInstaller().getInstallFrameConfigurator();
         }

         if (configurator != null && !configurator.isInnerInstallFrameBorder()) {
            this.setBorder(null);
            this.setViewportBorder(null);
         }
      } else if (!GuiUtil.flatLook) {
         this.setBorder(defaultBorder);
      } else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
         this.setBorder(new EmptyBorder(0, 0, 0, 0));
         this.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
      } else {
         this.setBorder(emptyBorder);
         this.setViewportBorder(defaultBorder);
      }

      this.textArea.setCaretPosition(0);
      this.textArea.setLineWrap(true);
      this.textArea.setWrapStyleWord(true);
      // Tabs are three columns wide, and long lines wrap at word boundaries.
      this.textArea.setTabSize(3);
      if (!GuiUtil.flatLook) {
         this.textArea.setMargin(new Insets(2, 3, 2, 3));
      } else {
         // In the flat look the scroll pane is not opaque, so whatever is behind it shows through
         // around the text area.
         this.setOpaque(false);
         if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
            this.textArea.setMargin(new Insets(2, 3, 2, 3));
         } else {
            this.textArea.setMargin(new Insets(0, 0, 0, 0));
         }
      }

      this.getViewport().setView(this.textArea);
      // The enabled background is the default; the later branches replace it at run time or in the
      // designer's dark theme.
      this.setBackground(StyleColors.getEnabledBackground());
      if (!Beans.isDesignTime()) {
         if (LifeCycleManager.getInstaller().getInstaller() != null) {
            this.setBackground(LifeCycleManager.getInstaller().getInstaller().getInstallFrameConfigurator().getInstallPanelBackgroundColor());
         }

         this.setForeground(InstallerStyle.getTextColor());
         // The text area already has this font; super keeps the default from counting as overridden.
         super.setFont(InstallerStyle.getTextFont());
      } else if (DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
         this.setForeground(StyleColors.getForegroundColor());
         this.setBackground(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR);
         this.setBorder(BorderFactory.createLineBorder(DesignerColorPalette.DESIGNER_COMPONENT_ACTIVE_BGCOLOR));
         // Goes through this class's setFont, so in the dark theme the font counts as overridden
         // and normalize will leave it alone.
         this.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
      }

      this.textArea.addKeyListener(this);
      if (this.binder != null) {
         // Changes are reported through the binder after this delay, in whatever unit
         // TextChangeNotifier uses, and each report calls fireTextChanged through changeListener.
         this.binder.setDelay(1024);
         this.binder.attach(this.textArea, this.changeListener);
      }

      if (Beans.isDesignTime()) {
         DesignerUtil.validateFont(this, initialText, null, null);
      }

   }

   public boolean isFocusTraversable() {
      return this.isEnabled();
   }

   public void refresh() {
   }

   /**
    * Calls made before the inner area exists, as in the constructors, change only the scroll pane
    * and do not mark the font as overridden.
    */
   public void setFont(Font font) {
      super.setFont(font);
      if (this.textArea != null) {
         this.fontOverridden = true;
         this.textArea.setFont(font);
      }

   }

   /**
    * Adopts the parent's font for both the wrapper and the inner area unless setFont was called on
    * a built area; the component must already have a parent.
    */
   public void normalize() {
      if (!this.fontOverridden) {
         super.setFont(this.getParent().getFont());
         this.textArea.setFont(this.getParent().getFont());
      }

   }

   public Caret getCaret() {
      return this.textArea.getCaret();
   }

   public JTextArea getTextArea() {
      return this.textArea;
   }

   public String getAltText() {
      return this.altText;
   }

   public void setAltText(String altText) {
      this.altText = altText;
   }

   /**
    * Tooltips are kept on the inner area, which covers the visible text, so hovering over the text
    * shows them.
    */
   public void setToolTipText(String toolTip) {
      this.textArea.setToolTipText(toolTip);
   }

   public String getToolTipText() {
      return this.textArea.getToolTipText();
   }
}
