/*
 * Read-only, word-wrapping, transparent text area used as a multi-line label. It records whether
 * font and background were set explicitly so that normalize can copy the parent's values for the
 * others. An optional override colour survives both normalize and painting; without it, painting
 * resets the foreground to the runtime default or, at design time, to a colour contrasting with
 * the background.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.beans.Beans;

import javax.swing.JTextArea;

public class MultiLineLabel extends JTextArea implements NormalizableComponent {
    private String tag;

	public MultiLineLabel () {

		this ( "" );
	}

	public MultiLineLabel ( String label ) {

		super ( label );
		if(!Beans.isDesignTime()){
			setForeground ( UiDefaults.getForegroundColor() );
			setFont ( UiDefaults.getDefaultFont() );
		}else{
			setForeground(UiDefaults.designForeground);
			if(DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
				setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
			}
		}
		// Fonts set earlier in this constructor do not count as explicit; configure runs after
		// this reset, so its designer-theme font does count as set and normalize keeps it.
		fontSet = false;
		backgroundSet = false;
		configure ();

	}
	public Color overrideForeground = null;

	/**
	 * Passing null clears the override, so painting falls back to the default or contrasting
	 * foreground.
	 */
	public void setOverrideForeground( Color overrideColor ) {

		overrideForeground = overrideColor;
		setForeground ( overrideColor );
	}

	private void configure () {

		setEditable ( false);
		setLineWrap ( true );
		setWrapStyleWord ( true );
		setMargin ( new Insets ( 2, 0, 2, 0 ) );
		setOpaque ( false);
		if(DesignerColorPalette.isDesignerThemeBlackAndNotPreview()) {
			setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
		}
	}

	@Override
	public boolean isFocusTraversable () {

		// Keyboard focus traversal skips this label.
		return false;
	}
	private boolean fontSet;

	@Override
	public void setFont ( Font font ) {

		fontSet = true;
		super.setFont ( font );
	}
	private boolean backgroundSet;

	@Override
	public void setBackground ( Color color ) {

		backgroundSet = true;
		super.setBackground ( color );
	}

	// Takes the parent's font and background unless they were set explicitly.
	@Override
	public void normalize () {

		// getParent must be non-null here, so normalize may only be called once the label is
		// inside a container.
		if ( !fontSet ) {
			super.setFont ( getParent().getFont () );
		}
		if ( !backgroundSet ) {
			super.setBackground ( getParent().getBackground () );
		}
		if ( overrideForeground != null ) {
			setForeground ( overrideForeground );
		}
	}

		@Override
		public void paintComponent(Graphics g) {
			Component parent = getParent();


			// Antialiasing and the foreground reset happen only once the label has a parent; an
			// unparented label paints with its current settings.
			if (parent!=null) {
                Graphics2D g2 = (Graphics2D)g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
                // The foreground is reset on every paint, which replaces any colour set earlier
                // unless overrideForeground holds one.
                if (overrideForeground != null) {
					setForeground(overrideForeground);
				} else if (!Beans.isDesignTime()) {
					setForeground(UiDefaults.getForegroundColor());
				} else {
					setForeground(ThemeColors.getContrastingForeground(this.getBackground()));
				}
			}
			super.paintComponent(g);
		}

		public String getTag() {
         return tag;
        }

        public void setTag(String tag) {
           this.tag = tag;
	}
}
