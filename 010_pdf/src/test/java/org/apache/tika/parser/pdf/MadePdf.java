/*
 * Each builder draws with PDFBox into a new PDDocument, saves it to a byte array and closes both,
 * so tests get bare PDF bytes to feed the parsers; xml turns the resulting XHTML back into a DOM
 * for assertions. report uses the standard Helvetica faces, while type3 assembles its font
 * dictionary by hand from COS objects.
 */
package org.apache.tika.parser.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.w3c.dom.Document;

/**
 * PDFs made with PDFBox for the tests: a titled heading and two paragraphs of 12pt lines on
 * page one (a blank line between the paragraphs), one line on page two, and a bookmark; and a
 * one-line page in a Type 3 font.
 */
final class MadePdf {

    static byte[] report() throws Exception {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDFont regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDFont bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
            PDPage first = new PDPage();
            doc.addPage(first);
            try (PDPageContentStream cs = new PDPageContentStream(doc, first)) {
                // Baselines 704, 690 and 676 are 14 points apart; the next line sits at 620, a
                // 56-point gap that the tests expect to split page one into two paragraphs.
                line(cs, bold, 18, 704, "Quarterly Report");
                line(cs, regular, 12, 690, "Sales grew in every region.");
                line(cs, regular, 12, 676, "Costs stayed flat & margins rose.");
                line(cs, regular, 12, 620, "Next quarter looks similar.");
                line(cs, regular, 12, 606, "No changes are planned.");
            }
            PDPage second = new PDPage();
            doc.addPage(second);
            try (PDPageContentStream cs = new PDPageContentStream(doc, second)) {
                line(cs, regular, 12, 720, "Second page text.");
            }
            // The title feeds the metadata title and the html title; the one bookmark points at
            // page one.
            doc.getDocumentInformation().setTitle("Report Q1");
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem item = new PDOutlineItem();
            item.setTitle("Summary");
            item.setDestination(first);
            outline.addLast(item);
            doc.getDocumentCatalog().setDocumentOutline(outline);
            doc.save(out);
            return out.toByteArray();
        }
    }

    /**
     * One line "ABAB" in a Type 3 font whose glyphs are filled boxes. The font has a name entry
     * only when {@code name} is set; with {@code unicodeOfA} its ToUnicode map gives A that text
     * (hex UTF-16), else A and B read as themselves.
     */
    static byte[] type3(String name, String unicodeOfA) throws Exception {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            COSDictionary font = new COSDictionary();
            font.setItem(COSName.TYPE, COSName.FONT);
            font.setName(COSName.SUBTYPE, "Type3");
            if (name != null) {
                font.setName(COSName.NAME, name);
            }
            // Glyph space is 1000 units per text unit: the FontMatrix scales by 0.001, so a width
            // of 600 at 12pt advances 0.6 × 12 = 7.2 points.
            font.setItem(COSName.FONT_BBOX, numbers(0, 0, 600, 700));
            COSArray matrix = new COSArray();
            matrix.setFloatArray(new float[] {0.001f, 0, 0, 0.001f, 0, 0});
            font.setItem(COSName.FONT_MATRIX, matrix);
            // One procedure serves both glyphs: d1 gives width 600 and the box 0 0 500 700, and re
            // f fills that 500 by 700 rectangle.
            PDStream box = stream(doc, "600 0 0 0 500 700 d1 0 0 500 700 re f");
            COSDictionary procs = new COSDictionary();
            procs.setItem(COSName.A, box);
            procs.setItem(COSName.getPDFName("B"), box);
            font.setItem(COSName.CHAR_PROCS, procs);
            COSDictionary encoding = new COSDictionary();
            // Differences [65 /A /B] maps code 65 to glyph A and code 66 to glyph B, matching
            // FirstChar, LastChar and the two Widths below.
            COSArray differences = numbers(65);
            differences.add(COSName.A);
            differences.add(COSName.getPDFName("B"));
            encoding.setItem(COSName.DIFFERENCES, differences);
            font.setItem(COSName.ENCODING, encoding);
            font.setInt(COSName.FIRST_CHAR, 65);
            font.setInt(COSName.LAST_CHAR, 66);
            font.setItem(COSName.WIDTHS, numbers(600, 600));
            // An empty resource dictionary, as the glyph procedures use no fonts or images.
            font.setItem(COSName.RESOURCES, new COSDictionary());
            if (unicodeOfA != null) {
                // Only code 41 hex, the A, is mapped.
                font.setItem(COSName.TO_UNICODE, stream(doc, "begincmap 1 begincodespacerange <00> <FF>"
                        + " endcodespacerange 1 beginbfchar <41> <" + unicodeOfA + "> endbfchar endcmap"));
            }
            PDPage page = new PDPage();
            PDResources resources = new PDResources();
            // The font is registered under /F1, the name the content stream selects.
            resources.getCOSObject().setItem(COSName.FONT, new COSDictionary());
            resources.getCOSObject().getCOSDictionary(COSName.FONT).setItem(COSName.getPDFName("F1"), font);
            page.setResources(resources);
            // Shows ABAB at 12 points from x 72, y 700, four glyphs of 7.2 points each.
            page.setContents(stream(doc, "BT /F1 12 Tf 72 700 Td (ABAB) Tj ET"));
            doc.addPage(page);
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static COSArray numbers(int... values) {
        COSArray array = new COSArray();
        for (int v : values) {
            array.add(COSInteger.get(v));
        }
        return array;
    }

    /**
     * Content is encoded as US-ASCII, so it must hold only ASCII characters.
     */
    private static PDStream stream(PDDocument doc, String content) throws Exception {
        return new PDStream(doc, new ByteArrayInputStream(content.getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * Each line is its own text object, so newLineAtOffset starts from the text origin and y is an
     * absolute baseline rather than an offset from the previous line.
     */
    private static void line(PDPageContentStream cs, PDFont font, float size, float y, String text)
            throws Exception {
        cs.beginText();
        cs.setFont(font, size);
        cs.newLineAtOffset(72, y);
        cs.showText(text);
        cs.endText();
    }

    /** Fails on XHTML that is not well-formed. */
    static Document xml(String xhtml) throws Exception {
        // Goes through UTF-8 bytes so the parser reads the same characters the string holds.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xhtml.getBytes("UTF-8")));
    }
}
