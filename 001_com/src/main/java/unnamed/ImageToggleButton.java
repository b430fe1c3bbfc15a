/*
 * Toggle button that shows an image as its icon with no text; a null image leaves the current icon
 * unchanged, and the button always accepts focus and paints its focus indicator.
 */
package unnamed;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class ImageToggleButton extends JToggleButton implements ImageComponent {
	public ImageToggleButton ( Image image ) {
		if ( image != null ) {
			super.setIcon ( new ImageIcon ( image ) );
		}
		super.setText ( "" );
	}

	@Override
	public void setImage ( Image image ) {
		if ( image != null ) {
			setIcon ( new ImageIcon ( image ) );
			repaint();
		}
	}

	@Override
	public boolean isFocusTraversable () {
		return true;
	}

	@Override
	public boolean isFocusPainted(){
		return true;
	}
}
