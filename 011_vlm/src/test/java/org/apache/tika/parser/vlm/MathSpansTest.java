package org.apache.tika.parser.vlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class MathSpansTest {

    @Test
    public void protectHidesMathAndRestorePutsItBack() {
        String in = "Let $x_i$ and \\(a_b\\) hold, then $$\\sum_i x_i$$ and \\[y\\].";
        MathSpans spans = MathSpans.protect(in);
        assertFalse(spans.text().contains("x_i"));
        assertFalse(spans.text().contains("\\("));
        assertEquals(in, spans.restore(spans.text()));
        // restore works on text that was changed around the placeholders
        assertEquals("<p>" + in + "</p>", spans.restore("<p>" + spans.text() + "</p>"));
    }

    @Test
    public void splitGivesTextMathAndDisplayPieces() {
        MathSpans spans = MathSpans.protect("a $x$ b $$y$$ c \\[z\\]");
        List<MathSpans.Piece> pieces = spans.split(spans.text());
        assertEquals(6, pieces.size());
        assertEquals("a ", pieces.get(0).text);
        assertEquals("$x$", pieces.get(1).text);
        assertTrue(pieces.get(1).math);
        assertFalse(pieces.get(1).display);
        assertTrue(pieces.get(3).math && pieces.get(3).display);
        assertEquals(" c ", pieces.get(4).text);
        assertTrue(pieces.get(5).display);
    }

    @Test
    public void codeAndPricesStayUntouched() {
        String in = "Use `$x$` here\n```\n$$y$$\n```\nfrom $10 to $5 only";
        assertEquals(in, MathSpans.protect(in).text());
    }
}
