package org.apache.tika.parser.pdf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.w3c.dom.Document;

/**
 * PDFs made with PDFBox for the tests: a titled heading and two paragraphs of 12pt lines on
 * page one (a blank line between the paragraphs), one line on page two, and a bookmark.
 */
final class MadePdf {

    static byte[] report() throws Exception {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDFont regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDFont bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
            PDPage first = new PDPage();
            doc.addPage(first);
            try (PDPageContentStream cs = new PDPageContentStream(doc, first)) {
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
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xhtml.getBytes("UTF-8")));
    }
}
