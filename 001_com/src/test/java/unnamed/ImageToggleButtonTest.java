/*
 * Checks that ImageToggleButton starts with empty text, shows a new image when one is set, keeps
 * its current icon when given null, and toggles to selected on a click.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.Icon;

import org.junit.Test;

public class ImageToggleButtonTest {

	@Test
	public void imageIsReplacedButNotByNull() {
		BufferedImage first = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		BufferedImage second = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		ImageToggleButton button = new ImageToggleButton(first);
		assertEquals("", button.getText());
		button.setImage(second);
		Icon icon = button.getIcon();
		assertSame(second, ((ImageIcon) icon).getImage());
		// A null image leaves the same icon object in place.
		button.setImage(null);
		assertSame(icon, button.getIcon());
		button.doClick(0);
		assertEquals(true, button.isSelected());
	}
}
