package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;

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
		label.normalize();
		styled.normalize();
		assertEquals(panelFont, label.getFont());
		assertEquals(Color.YELLOW, label.getBackground());
		assertEquals(own, styled.getFont());
	}
}
