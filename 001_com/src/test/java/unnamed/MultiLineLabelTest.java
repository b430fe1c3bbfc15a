/*
 * Checks that MultiLineLabel.normalize fills in only what was not set from its parent, and that an
 * override foreground survives painting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

public class MultiLineLabelTest {

	@Test
	public void normalizeTakesWhatWasNotSet() {
		JPanel panel = new JPanel();
		Font panelFont = new Font("Serif", Font.PLAIN, 15);
		panel.setFont(panelFont);
		panel.setBackground(Color.YELLOW);
		MultiLineLabel label = new MultiLineLabel("text");
		MultiLineLabel styled = new MultiLineLabel("text");
		Font own = new Font("Monospaced", Font.BOLD, 10);
		styled.setFont(own);
		panel.add(label);
		panel.add(styled);
		// normalize copies the parent's font and background only where the label has none of its
		// own, so styled keeps its bold Monospaced font.
		label.normalize();
		styled.normalize();
		assertEquals(panelFont, label.getFont());
		assertEquals(Color.YELLOW, label.getBackground());
		assertEquals(own, styled.getFont());
	}

	@Test
	public void anOverrideForegroundStaysWhenPainted() {
		JPanel panel = new JPanel();
		MultiLineLabel label = new MultiLineLabel("text");
		panel.add(label);
		label.setOverrideForeground(Color.RED);
		label.setSize(100, 40);
		// Painting into an off-screen image needs no display, and the clip gives paintComponent
		// the label's full area.
		Graphics graphics = new BufferedImage(100, 40, BufferedImage.TYPE_INT_ARGB).getGraphics();
		graphics.setClip(0, 0, 100, 40);
		label.paintComponent(graphics);
		assertEquals(Color.RED, label.getForeground());
	}
}
