/*
 * Scrolling view around a replaceable JTextPane that shows HTML, either loaded from a URL by
 * loadPage or parsed from a string by setText, with theme colours, default fonts and a
 * TextPaneStyler applied after each load. Most colour, font, focus, listener and document calls
 * are forwarded to the inner pane. The inner pane guards its layout, painting and event methods:
 * any Throwable calls rebuildEditor, which builds a new pane through initTextPane and replays the
 * last URL or HTML source. Activated hyperlinks are handled here for in-page anchors or an
 * external browser, and copied text has bidi markers stripped when the preferred orientation is
 * right-to-left.
 */
package unnamed;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.BidiComplexExpression;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.util.ZGUtil;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.io.StringReader;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;

public class ScrollingTextPane extends JScrollPane implements TextPaneComponent, DesignerTextPane,
        HyperlinkListener, FocusListener {
    /**
     * Inner pane shown in the viewport; initTextPane replaces it on every rebuild, so any
     * reference held to an earlier pane goes stale after a failure.
     */
    public JTextPane textPane;
    /**
     * htmlSource and baseUrl record the last content so rebuildEditor can reload it; each load
     * clears the other one, so at most one of them is set.
     */
    public String htmlSource = null;
    public URL baseUrl = null;
    /**
     * When true, activated links that are not same-page anchors are opened in the system browser.
     */
    public boolean externalBrowser = false;
    private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    private static final Border textFieldBorder = (new JTextField())
            .getBorder();

    private static final FocusListener transferFocusListener = new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent event) {
            ((Component) event.getSource()).transferFocus();
        }
    };

    private BidiUtil bidiUtil;
    /**
     * Set only when the preferred orientation is right-to-left; the pane's copy then strips bidi
     * markers from the clipboard text.
     */
    private boolean bidiClipboard = false;
    private String label;
    private boolean fontOverridden;
    /**
     * Counts reloads done by rebuildEditor and is never reset after construction, so once four
     * reloads have happened, later rebuilds only recreate a pane without content.
     */
    private int retryCount;

	public boolean isCustomFont() {
		return customFont;
	}

	public void setCustomFont(boolean isCustomFont) {
		customFont = isCustomFont;
	}

	private boolean customFont = false;
    /**
     * initTextPane replaces this with a new instance each time; loadPage and setText flag it as
     * loading during a load and apply it to the pane afterwards.
     */
    public TextPaneStyler styler = null;
    public ChangeListener changeListener = null;

	public ScrollingTextPane() {
		super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// customFont is still false from its initializer here, so this branch runs exactly when
		// not at design time; textPane is still null, so setForeground stores nothing and setFont
		// only sets the scroll pane's font.
		if (!Beans.isDesignTime() || isCustomFont()) {
			if (ZGUtil.WIN32 && ZGUtil.isWinHighContrastSet()) {
				setForeground(ThemeColors.getHighContrastForeground());
			} else {
				setForeground(Color.BLACK);
			}
			setFont(UiDefaults.getDefaultFont());
		}
		retryCount = 0;
		fontOverridden = false;

		bidiUtil = BidiUtilFactory.getInstance();
		// With right-to-left preferred, only the scroll pane is flipped, because this class's own
		// setComponentOrientation override forwards to the text pane instead; copied text then
		// loses its bidi marks.
		if (!bidiUtil.getPreferredOrientation().isLeftToRight()) {
			super.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
			bidiClipboard = true;
		}
		
		initTextPane();

		// Installed after initTextPane so that content elements use MinSpanLabelView; a later
		// setContentType with text/html, as in loadPage, replaces this kit with the HTML kit.
		textPane.setEditorKit(new ViewFactoryEditorKit());
    }

    @Override
    public void refreshScrollBar() {
        // Setting the maximum and then the saved value leaves the position where it was; any
        // Throwable from either call is ignored.
        int initialVal = this.getVerticalScrollBar().getValue();
        try {
            this.getVerticalScrollBar().setValue(
                    this.getVerticalScrollBar().getMaximum());
            this.getVerticalScrollBar().setValue(initialVal);
        } catch (Throwable t) {

        }

    }

    @Override
    public void loadPage(URL url) {
        // The styler stays flagged as loading for the whole load and is applied afterwards even
        // when loading failed, since exceptions are only printed.
        if (styler != null) {
            styler.setLoading(true);
        }
        try {
            // Recording the URL before loading lets rebuildEditor replay it, and clearing
            // htmlSource keeps rebuildEditor from replaying older text instead.
            baseUrl = url;
            htmlSource = null;
            // Switching to text/html installs the HTML kit, so the document created below is
            // expected to be an HTMLDocument.
            textPane.setContentType("text/html");
			if(!Beans.isDesignTime()){
				textPane.setFont(UiDefaults.getDefaultFont());
			}

			Document doc = textPane.getEditorKit().createDefaultDocument();
			textPane.setDocument(doc);
			AbstractDocument adoc = (AbstractDocument) doc;
			// The read lock is released after setPage, also when setPage throws.
			adoc.readLock();
			if (doc instanceof HTMLDocument) {
				((HTMLDocument) doc).setPreservesUnknownTags(false);

				// Body text takes the theme text colour; for example, black gives the rule body {
				// color: rgb(0, 0, 0); }.
				Color color = ThemeColors.getTextColor();

                String rgbForeground = "rgb(" + color.getRed() + ", "
                        + color.getGreen() + ", " + color.getBlue() + ")";

                ((HTMLDocument) doc).getStyleSheet().addRule(
                        "body { color: " + rgbForeground + "; }");
            }

			try {
				textPane.setPage(url);
			} finally {
				adoc.readUnlock();
			}
        } catch (Exception ex) {
            // Failures are only printed, and the pane keeps whatever document had been set before
            // the failure.
            System.err.println(ex.getMessage());
            Thread.yield();
        }
        if (styler != null) {
            styler.apply(textPane, changeListener);
            styler.setLoading(false);
        }
    }

    @Override
    public void setText(String source) {
        if (styler != null) {
            styler.setLoading(true);
        }
        try {
            if (source != null) {
                int index = source.indexOf("content-type");
                if (index != -1) {
                    // Turn "content-type" into "content - type" so the directive is not recognized
                    StringBuffer temp = new StringBuffer(source
                            .substring(0, index + 7));
                    temp.append(" - ");
                    temp.append(source.substring(index + 8));
                    source = temp.toString();
                }
            }
            baseUrl = null;
            htmlSource = source;
            // The fake file URL serves both as the document base and as the stream property, so
            // getPage returns it and hyperlinkUpdate can treat links into it as same-page anchors.
            URL fake = new URL("file://ia_non_existant_file.html");
            // A null source loads an empty document, and htmlSource is then stored as null, so
            // rebuildEditor will not replay it.
            StringReader sr = new StringReader(source == null ? "" : source);
            // The document comes from whatever kit is current, so the HTML settings below apply
            // only when that kit creates an HTMLDocument.
            Document doc = textPane.getEditorKit().createDefaultDocument();
            textPane.setDocument(doc);
            AbstractDocument adoc = (AbstractDocument) doc;
            adoc.readLock();
			if (doc instanceof HTMLDocument) {
				((HTMLDocument) doc).setPreservesUnknownTags(true);
				((HTMLDocument) doc).setBase(fake);
			}

			try {
				textPane.read(sr, textPane.getDocument());
				textPane.getDocument().putProperty("stream", fake);
				if (!Beans.isDesignTime()) {
					textPane.setFont(UiDefaults.getDefaultFont());
				}
				textPane.setCaretPosition(0);
				adoc.readUnlock();
			} catch (Exception e) {
				// A parse failure replaces the content with an error message through a recursive
				// setText, which also stores that message in htmlSource; the return skips the
				// styler and caret steps, which the recursive call has already run.
				setText("An error occurred. Please verify that all html tags are correctly formatted.");
				adoc.readUnlock();
				return;
			}

		} catch (Exception e) {

			// Other failures, such as a malformed URL, are swallowed, and the styler still runs
			// below.
			Thread.yield();
		}

		if (styler != null) {
			styler.apply(textPane, changeListener);
			styler.setLoading(false);
		}

		// Only right-to-left layouts continue, placing the caret at the first letter or digit so
		// that leading marks or spaces are skipped; for example, with the text "  Hello" the caret
		// goes to offset 2.
		if (BidiUtilFactory.getInstance().getPreferredOrientation()
				.isLeftToRight()) {
			return;
		}

		String s = "";
		try {
			s = textPane.getDocument().getText(0,
					textPane.getDocument().getLength());
			StringBuffer sb = new StringBuffer(s);

			for (int i = 0; i < sb.length(); i++) {
				if (Character.isLetterOrDigit(sb.charAt(i))) {
					textPane.setCaretPosition(i);
					break;
				}
			}
		} catch (BadLocationException blee) {
		}

	}

    @Override
    public void setExternalBrowser(boolean external) {
        externalBrowser = external;
    }

    @Override
    public String getText() {
        return textPane.getText();
    }

    @Override
    public void setContentType(String s) {
        textPane.setContentType(s);
        // The property makes the HTML reader ignore charset directives in the markup; it is set on
        // the current document only, and setText and loadPage each create a new document.
        textPane.getDocument().putProperty("IgnoreCharsetDirective",
                Boolean.TRUE);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Both components need the flag because both isFocusTraversable overrides return their own
        // component's isEnabled.
        textPane.setEnabled(isEnabled);
        super.setEnabled(isEnabled);
    }

    @Override
    public void setEditable(boolean isEditable) {
        textPane.setEditable(isEditable);
    }

    @Override
    public void setBackground(Color background) {
        // The null check covers calls made before the first pane exists; the viewport is coloured
        // too, so areas the pane does not cover match it.
        if (textPane != null) {
            textPane.setBackground(background);
        }
        getViewport().setBackground(background);
        super.setBackground(background);
    }

    @Override
    public void setForeground(Color foreground) {
        // Only the inner pane keeps the colour; before the pane exists the call has no effect, and
        // getForeground then reports the scroll pane's own value.
        if (textPane != null) {
            textPane.setForeground(foreground);
        }
    }

    @Override
    public Color getForeground() {
        if (textPane != null) {
            return textPane.getForeground();
        }
        return super.getForeground();
    }

    // Recreates the text pane after a failure and reloads its content, at most four times
    private void rebuildEditor() {
        Thread.yield();
        if (textPane != null) {
            getViewport().remove(textPane);
        }
        initTextPane();
        // After four reloads, rebuilds still replace the pane but leave it empty, so a failure
        // that recurs on every load stops after four attempts.
        if (retryCount < 4) {
            retryCount++;
            if (baseUrl != null) {
                loadPage(baseUrl);
            } else if (htmlSource != null) {
                setText(htmlSource);
            }
        }
        Thread.yield();
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Focus given to the scroll pane passes to the inner pane and makes its caret visible,
        // even when the pane is not editable.
        textPane.requestFocus();
        textPane.getCaret().setVisible(true);
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    private void initTextPane() {
        // A new styler on each call drops any state held by the previous one.
        styler = new TextPaneStyler();
        textPane = new JTextPane() {
            // sizeReady becomes true once the pane or its frame is showing and then stays true;
            // until then, layout queries get fixed defaults instead of real measurements.
            public boolean sizeReady = false;
            public Frame parentFrame = null;

            @Override
            public boolean isFocusTraversable() {
                return isEnabled();
            }

            @Override
            public Dimension getPreferredSize() {
                // Once sizing is ready, a failing measurement rebuilds the editor and then falls
                // through to the showing check, which may measure again before the fallback size
                // is used.
                if (sizeReady) {
                    try {
                        return super.getPreferredSize();
                    } catch (Throwable throwable) {
                        rebuildEditor();
                    }
                }
                if (parentFrame == null) {
                    parentFrame = GuiUtil.getParentFrame(this);
                }
                if ((parentFrame != null && parentFrame.isShowing())
                        || isShowing()) {
                    sizeReady = true;
                    try {
                        return super.getPreferredSize();
                    } catch (Throwable throwable) {
                        rebuildEditor();
                    }
                }
                // Fallback of 500 by 300 pixels, used while neither the pane nor its frame is
                // showing, or when measuring failed again.
                return new Dimension(500, 300);
            }

            @Override
            public boolean getScrollableTracksViewportHeight() {
                if (sizeReady) {
                    try {
                        return super.getScrollableTracksViewportHeight();
                    } catch (Throwable throwable) {
                        rebuildEditor();
                    }
                }
                return false;
            }

            @Override
            public boolean getScrollableTracksViewportWidth() {
                if (sizeReady) {
                    try {
                        return super.getScrollableTracksViewportWidth();
                    } catch (Throwable throwable) {
                        rebuildEditor();
                    }
                }
                // Before sizing is ready, the pane tracks the viewport width, so text wraps
                // instead of scrolling sideways, while its height is not tracked.
                return true;
            }

            @Override
            public void doLayout() {
                // Layout is skipped entirely until sizing is ready.
                if (sizeReady) {
                    try {
                        super.doLayout();
                    } catch (Throwable throwable) {
                        rebuildEditor();
                    }
                }
            }

            @Override
            public void validateTree() {
                // As in the other guarded overrides, any Throwable here rebuilds the editor
                // instead of propagating.
                try {
                    super.validateTree();
                } catch (Throwable throwable) {
                    rebuildEditor();
                }
            }

            @Override
            public void paintImmediately(int x, int y, int width, int height) {
                try {
                    super.paintImmediately(x, y, width, height);
                } catch (Throwable throwable) {
                    rebuildEditor();
                }
            }

            @Override
            public void paintImmediately(Rectangle rectangle) {
                try {
                    super.paintImmediately(rectangle);
                } catch (Throwable throwable) {
                    rebuildEditor();
                }
            }

            @Override
            public void paint(Graphics graphics) {
                try {
                    super.paint(graphics);
                    if (!Beans.isDesignTime()) {
						graphics.setFont(UiDefaults.getDefaultFont());
					}
				} catch (Throwable throwable) {
					rebuildEditor();
				}
			}

            @Override
            public void paintChildren(Graphics graphics) {
                try {
                    super.paintChildren(graphics);
                    if (!Beans.isDesignTime()) {
						graphics.setFont(UiDefaults.getDefaultFont());
					}
				} catch (Throwable throwable) {
					rebuildEditor();
				}
			}

            @Override
            public void processEvent(AWTEvent awtEvent) {
                try {
                    super.processEvent(awtEvent);
                } catch (Throwable throwable) {
                    rebuildEditor();
                }
            }

            @Override
            public void copy() {
                // The normal copy runs first; the clipboard text is then read back, stripped of
                // bidi markers and written again, and a non-text clipboard or any other error is
                // only printed.
                super.copy();

                if (bidiClipboard) {
                    try {
                        BidiComplexExpression expr = new BidiComplexExpression(
                                "FILE_PATH");

                        Clipboard clipboard = Toolkit.getDefaultToolkit()
                                .getSystemClipboard();
                        Transferable cc = clipboard.getContents(this);
                        String clipboardString = (String) cc
                                .getTransferData(DataFlavor.stringFlavor);

                        clipboardString = expr
                                .removeMarkers(clipboardString);

                        StringSelection ss = new StringSelection(
                                clipboardString);

                        clipboard.setContents(ss, ss);
                    } catch (Exception exception) {
                        System.err.println(exception.getMessage());
                    }
                }
            }
        };
        // This client property makes the pane render with its own font and foreground, so setFont
        // and setForeground on the pane also affect HTML text.
        textPane.putClientProperty(
                "JEditorPane.honorDisplayProperties",
                Boolean.TRUE);
        if (!Beans.isDesignTime()) {
			textPane.setFont(UiDefaults.getDefaultFont());
		}
		textPane.removeHyperlinkListener(this);
        textPane.addHyperlinkListener(this);
        // Removing first keeps the scroll pane's own focus listener from stacking up on rebuilds.
        removeFocusListener(this);
        addFocusListener(this);
        // setView replaces the previous pane in the viewport when the editor is rebuilt.
        getViewport().setView(textPane);
        // Through the overrides above, the pane, the viewport and the scroll pane take the theme
        // background, while only the pane takes the theme text colour.
        this.setBackground(ThemeColors.getBackgroundColor());
		this.setForeground(ThemeColors.getTextColor());
		
		if (!Beans.isDesignTime()) {
			InstallerMetaData imd = LifeCycleManager.getInstaller();
			InstallFrameConfigurator ifc = null;
			
			// The install frame configurator is looked up first through AAMgr's installer and
			// otherwise through LifeCycleManager's; if none is found, the borders are left as they
			// are.
			if (AAMgr.getInstance() != null && AAMgr.getInstance().getInstaller() != null) {
				ifc = AAMgr.getInstance().getInstaller().getInstallFrameConfigurator();
			} else if (imd != null && imd.getInstaller() != null) {
				ifc = imd.getInstaller().getInstallFrameConfigurator();
			}

			if (ifc != null) {
				// Without an inner frame border, both the scroll pane border and the viewport
				// border are removed.
				if (!ifc.isInnerInstallFrameBorder()) {
					setBorder(null);
					setViewportBorder(null);
				}
            }
            // This goes through the setFont override, so the pane gets the default font unless
            // customFont is set, and fontOverridden becomes true.
            setFont(UiDefaults.getDefaultFont());
        } else {

            setFont(UiDefaults.designFont);
            // At design time the outer border is always empty; the text-field border is put around
            // the viewport only when useViewportBorder is set.
            if (!GuiUtil.useViewportBorder) {
                setBorder(emptyBorder);
            } else {
                setBorder(emptyBorder);
                setViewportBorder(textFieldBorder);
            }
        }
        if (styler != null) {
            styler.apply(textPane, changeListener);
        }
    }

    @Override
    public boolean isFocusTraversable() {
        return isEnabled();
    }

    @Override
    public void setFont(Font f) {
        super.setFont(f);
        // Unless customFont is set, the pane ignores f and keeps the default font, while the
        // scroll pane itself still takes f.
        if (textPane != null) {
            fontOverridden = true;
			if (!isCustomFont()) {
				textPane.setFont(UiDefaults.getDefaultFont());
			} else {
				textPane.setFont(f);
			}
		}
    }

    @Override
    public void setScaledFont(Font f) {
        super.setFont(f);
        if (textPane != null) {
            fontOverridden = true;
			// Only custom fonts are passed on to the pane, keeping family and style with a
			// DPI-scaled size; otherwise the pane's font is left unchanged.
			if (isCustomFont()) {
				int scaledSize = ZGUtil.getDPIScaleSize(f.getSize());
				Font font = new Font(f.getFamily(), f.getStyle(), scaledSize);
				textPane.setFont(font);
			}
		}
    }

    @Override
    public void setComponentOrientation(ComponentOrientation o) {
        // Only the pane is reoriented, and its X alignment follows the direction; the scroll pane
        // keeps its own orientation.
        textPane.setComponentOrientation(o);
        textPane.setAlignmentX(o.isLeftToRight() ? LEFT_ALIGNMENT
                : RIGHT_ALIGNMENT);
    }

    @Override
    public void append(String s) {
        // Appending rebuilds the whole text from getText, which for HTML content is the serialized
        // markup, and moves the caret back to the start.
        textPane.setText(textPane.getText() + s);
        textPane.setCaretPosition(0);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setToolTipText(String text) {
        textPane.setToolTipText(text);
    }

    @Override
    public String getToolTipText() {
        return textPane.getToolTipText();
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                URL url = e.getURL();
                // Links into the current page, including the fake file used by setText, are loaded
                // with setPage, which scrolls to their anchor.
                if (url != null && url.sameFile(textPane.getPage())) {
                    textPane.setPage(url);
                } else if (url == null & baseUrl == null) {
                    String description = e.getDescription();
                    if (description != null && description.startsWith("#")) {
                        textPane.setPage(new URL(
                                "file://ia_non_existant_file.html"
                                        + e.getDescription()));
                    }
                } else if (externalBrowser) {
                    try {
                        BrowserLauncher.openURL(url.toString());
                    } catch (Exception ec) {
                        System.err
                                .println("TextPane: error launching URL in external browser");
                    }
                }
            } catch (Throwable throwable) {
                System.err.println(throwable.getMessage());
            }
        }
    }

    @Override
    public void addLinkListener(HyperlinkListener listener) {
        // Adding an outside listener detaches this class's own link handling, and
        // removeLinkListener does not restore it.
        textPane.removeHyperlinkListener(this);
        textPane.addHyperlinkListener(listener);
    }

    @Override
    public void removeLinkListener(HyperlinkListener listener) {
        textPane.removeHyperlinkListener(listener);
    }

    @Override
    public void addKeyListener(KeyListener listener) {
        textPane.addKeyListener(listener);
    }

    @Override
    public void setStyledDocument(StyledDocument doc) {
        textPane.setStyledDocument(doc);
    }

    @Override
    public StyledDocument getStyledDocument() {
        return textPane.getStyledDocument();
    }

    @Override
    public void setMinimumSize(Dimension d) {
        textPane.setMinimumSize(d);
    }

    // Label view that may shrink to zero width along the X axis
    private class MinSpanLabelView extends LabelView {
        public MinSpanLabelView(Element elem) {
            super(elem);
        }

        @Override
        public float getMinimumSpan(int axis) {
            switch (axis) {
            case View.X_AXIS:
                // A zero minimum width keeps long runs from raising the paragraph's minimum width;
                // the Y axis keeps LabelView's minimum.
                return 0;
            case View.Y_AXIS:
                return super.getMinimumSpan(axis);
            default:
                return 0;
            }
        }
    }

    private class ElementViewFactory implements ViewFactory {
        @Override
        public View create(Element elem) {
            // The element name selects the view: content runs get the shrinkable label view, and
            // unnamed or unknown elements fall back to a plain LabelView.
            String kind = elem.getName();
            if (kind != null) {
                if (kind.equals(AbstractDocument.ContentElementName)) {
                    return new MinSpanLabelView(elem);
                } else if (kind.equals(AbstractDocument.ParagraphElementName)) {
                    return new ParagraphView(elem);
                } else if (kind.equals(AbstractDocument.SectionElementName)) {
                    return new BoxView(elem, View.Y_AXIS);
                } else if (kind.equals(StyleConstants.ComponentElementName)) {
                    return new ComponentView(elem);
                } else if (kind.equals(StyleConstants.IconElementName)) {
                    return new IconView(elem);
                }
            }

            return new LabelView(elem);
        }
    }

    private class ViewFactoryEditorKit extends StyledEditorKit {
        /**
         * One factory is created per kit and reused for every element.
         */
        private final ViewFactory viewFactory;

        public ViewFactoryEditorKit() {
            viewFactory = new ElementViewFactory();
        }

        @Override
        public ViewFactory getViewFactory() {
            return viewFactory;
        }
    }
}
