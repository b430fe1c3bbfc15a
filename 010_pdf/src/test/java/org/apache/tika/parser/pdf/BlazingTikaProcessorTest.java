/*
 * Checks BlazingTikaProcessor end to end on the PDFs that MadePdf builds. Each test parses the
 * XHTML output back into a DOM, which also fails on output that is not well-formed, and asserts on
 * elements, attributes and the style block; the last test runs the class's main in a separate JVM
 * and checks only its exit code.
 */
package org.apache.tika.parser.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BlazingTikaProcessorTest {

    @Test
    public void writesParagraphsLineSpansAndFontStyles() throws Exception {
        String xhtml = BlazingTikaProcessor.processToXhtml(MadePdf.report());
        Document doc = MadePdf.xml(xhtml);

        assertEquals("Report Q1", doc.getElementsByTagName("title").item(0).getTextContent());
        // One div per page of the two-page report.
        assertEquals(2, doc.getElementsByTagName("div").getLength());
        NodeList paragraphs = doc.getElementsByTagName("p");
        // The 56-point gap between the third and fourth lines of page one starts the second
        // paragraph; page two gives the third.
        assertEquals(3, paragraphs.getLength());

        // heading and the first two 12pt lines, then the lines after the blank line
        NodeList first = ((Element) paragraphs.item(0)).getElementsByTagName("span");
        assertEquals(3, first.getLength());
        Element heading = (Element) first.item(0);
        assertEquals("Quarterly Report", heading.getTextContent());
        assertEquals("f1", heading.getAttribute("class"));
        // 72 is the x offset MadePdf.line uses; 88 is 792, the height of PDFBox's default page,
        // minus the baseline 704, so the box is measured from the top of the page.
        assertTrue(heading.getAttribute("data-bbox"), heading.getAttribute("data-bbox").startsWith("72.0,88.0,"));
        Element costs = (Element) first.item(2);
        assertEquals("Costs stayed flat & margins rose.", costs.getTextContent());
        assertEquals("f2", costs.getAttribute("class"));
        // data-line counts from 0 within the paragraph, so the third line is 2, and the next
        // paragraph starts again at 0.
        assertEquals("2", costs.getAttribute("data-line"));
        assertEquals("0", costs.getAttribute("data-segment"));

        NodeList second = ((Element) paragraphs.item(1)).getElementsByTagName("span");
        assertEquals(2, second.getLength());
        assertEquals("Next quarter looks similar.", second.item(0).getTextContent());
        assertEquals("0", ((Element) second.item(0)).getAttribute("data-line"));
        assertEquals("Second page text.", paragraphs.item(2).getTextContent().trim());

        String css = doc.getElementsByTagName("style").item(0).getTextContent();
        // f1 belongs to the bold 18pt heading and f2 to the 12pt body text, as the span classes
        // checked above show.
        assertTrue(css, css.contains(".f1 { font-family: Helvetica-Bold; font-size: 18.0px; font-style: normal; font-weight: bold;"));
        assertTrue(css, css.contains(".f2 { font-family: Helvetica; font-size: 12.0px;"));
        // The report's single bookmark appears as a list item in this output.
        assertEquals("Summary", doc.getElementsByTagName("li").item(0).getTextContent());
    }

    @Test
    public void readsAType3FontWithoutAName() throws Exception {
        // With no name entry in the font dictionary, the family is written as Unknown.
        Document doc = MadePdf.xml(BlazingTikaProcessor.processToXhtml(MadePdf.type3(null, null)));
        assertEquals("ABAB", doc.getElementsByTagName("span").item(0).getTextContent());
        String css = doc.getElementsByTagName("style").item(0).getTextContent();
        assertTrue(css, css.contains(".f1 { font-family: Unknown; font-size: 12.0px;"));
    }

    @Test
    public void keepsCharactersAboveTheBasicPlane() throws Exception {
        // The ToUnicode map turns each A into a surrogate pair, which must reach the span whole,
        // not split or dropped.
        Document doc = MadePdf.xml(BlazingTikaProcessor.processToXhtml(MadePdf.type3("T3", "D83DDE00")));
        assertEquals("\uD83D\uDE00B\uD83D\uDE00B", doc.getElementsByTagName("span").item(0).getTextContent());
    }

    @Test
    public void rejectsEmptyAndNonPdfInput() throws Exception {
        try {
            // Empty input must fail with IllegalArgumentException, while bytes that are not a PDF
            // may fail with any exception whose message starts as checked.
            BlazingTikaProcessor.processToXhtml(new byte[0]);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            BlazingTikaProcessor.processToXhtml("not a pdf".getBytes(StandardCharsets.UTF_8));
            fail();
        } catch (Exception expected) {
            assertTrue(expected.getMessage().startsWith("Failed to process PDF"));
        }
    }

    @Test
    public void exitsWithOneOnWrongArgumentsOrMissingFile() throws Exception {
        assertEquals(1, run());
        assertEquals(1, run("a.pdf", "b.pdf"));
        assertEquals(1, run(new File("no-such-file.pdf").getAbsolutePath()));
    }

    private static int run(String... args) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // java, -cp, the classpath and the class name fill the first four slots; the test's
        // arguments follow.
        String[] command = new String[args.length + 4];
        command[0] = java;
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = BlazingTikaProcessor.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        return new ProcessBuilder(command).redirectErrorStream(true).start().waitFor();
    }
}
