/*
 * Runs PDFParser with an empty ParseContext on the report PDF and checks the plain output:
 * metadata, one div per page, and no bounding-box spans or bookmark lists.
 */
package org.apache.tika.parser.pdf;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.ToXMLContentHandler;
import org.junit.Test;
import org.w3c.dom.Document;

public class PDFParserTest {

    @Test
    public void plainParseWritesPagesAndParagraphsWithoutBoxes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Metadata metadata = new Metadata();
        // No PDFParserConfig is in the context, so the defaults turn off bounding boxes and
        // bookmarks, which the zero counts below confirm.
        new PDFParser().parse(new ByteArrayInputStream(MadePdf.report()),
                new ToXMLContentHandler(out, "UTF-8"), metadata, new ParseContext());

        Document doc = MadePdf.xml(out.toString("UTF-8"));
        assertEquals("application/pdf", metadata.get("Content-Type"));
        assertEquals("Report Q1", metadata.get("title"));
        assertEquals(2, doc.getElementsByTagName("div").getLength());
        assertEquals(0, doc.getElementsByTagName("span").getLength());
        assertEquals(0, doc.getElementsByTagName("ul").getLength());
        assertEquals("Second page text.",
                doc.getElementsByTagName("div").item(1).getTextContent().trim());
        // The heading and the first paragraph's lines all sit in page one's div.
        String first = doc.getElementsByTagName("div").item(0).getTextContent();
        assertEquals(true, first.contains("Quarterly Report"));
        assertEquals(true, first.contains("Sales grew in every region."));
    }
}
