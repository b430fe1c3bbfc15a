/*
 * Tests the HWP parser and the two HWP detectors on one HWP 5 document built in memory and on a
 * short PDF-like byte string. makeHwp runs once before all tests and fills the shared hwp array,
 * which the tests only read. Input is wrapped in a BufferedInputStream so mark and reset are
 * available. Two tests depend on that reset: one checks that the parser leaves the stream at its
 * start, and one checks that the wrap detector hands its fallback a stream that starts at the
 * first byte.
 */
package org.apache.tika.a_rcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import kr.dogfoot.hwplib.object.HWPFile;
import kr.dogfoot.hwplib.org.apache.poi.hpsf.MutablePropertySet;
import kr.dogfoot.hwplib.org.apache.poi.hpsf.MutableSection;
import kr.dogfoot.hwplib.org.apache.poi.hpsf.SummaryInformation;
import kr.dogfoot.hwplib.tool.blankfilemaker.BlankFileMaker;
import kr.dogfoot.hwplib.writer.HWPWriter;
import org.apache.commons.io.IOUtils;
import org.apache.tika.a_rcc.detect.hwp.HWPDetector;
import org.apache.tika.a_rcc.detect.hwp.HWPWrapDetector;
import org.apache.tika.a_rcc.parser.hwp.HWPParser;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.ToXMLContentHandler;
import org.junit.BeforeClass;
import org.junit.Test;

public class HWPTest {

    private static final MediaType HWP = MediaType.application("hwp");

    private static final MediaType PDF = MediaType.application("pdf");

    /**
     * Begins with "%PDF" but is not an HWP container; it serves as the non-HWP input throughout.
     */
    private static final byte[] PDF_BYTES =
            "%PDF-1.4\n1 0 obj << >> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    /**
     * Written once by makeHwp and only read afterwards; each test wraps it in a new stream.
     */
    private static byte[] hwp;

    /** A blank HWP 5 document with one paragraph and summary information, by hwplib's writer. */
    @BeforeClass
    public static void makeHwp() throws Exception {
        HWPFile file = BlankFileMaker.make();
        // The parse test expects this string to close a paragraph element.
        file.getBodyText().getLastSection().getParagraph(0).getText().addString("보고서 본문 quarterly report");
        MutablePropertySet properties = new MutablePropertySet();
        // the format id of HWP summary information, {9FA2B660-1061-11D4-B4C6-006097C09D8C}
        ((MutableSection) properties.getFirstSection()).setFormatID(new byte[] {
            (byte) 0x9F, (byte) 0xA2, (byte) 0xB6, 0x60, 0x10, 0x61, 0x11, (byte) 0xD4,
            (byte) 0xB4, (byte) 0xC6, 0x00, 0x60, (byte) 0x97, (byte) 0xC0, (byte) 0x9D, (byte) 0x8C});
        // The setters below write the summary properties into the section whose format id was set
        // above.
        SummaryInformation summary = new SummaryInformation(properties);
        summary.setTitle("분기 보고서");
        summary.setAuthor("Kim");
        summary.setKeywords("report");
        summary.setSubject("sales");
        summary.setComments("draft");
        // A fixed instant in epoch milliseconds, so the UTC timestamps the tests compare stay the
        // same in every run and time zone.
        summary.setCreateDateTime(new Date(1700000000000L));
        file.setSummaryInformation(summary);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HWPWriter.toStream(file, out);
        hwp = out.toByteArray();
    }

    private static InputStream stream(byte[] bytes) {
        return new BufferedInputStream(new ByteArrayInputStream(bytes));
    }

    /**
     * Renders the parse as XHTML into UTF-8 bytes and returns the markup, while the parser fills
     * the given metadata.
     */
    private static String parse(InputStream in, Metadata metadata) throws Exception {
        ByteArrayOutputStream xhtml = new ByteArrayOutputStream();
        new HWPParser().parse(in, new ToXMLContentHandler(xhtml, "UTF-8"), metadata, new ParseContext());
        return xhtml.toString("UTF-8");
    }

    @Test
    public void parserWritesTextAndMetadataAndResetsTheStream() throws Exception {
        assertTrue(new HWPParser().getSupportedTypes(new ParseContext()).contains(HWP));
        InputStream in = stream(hwp);
        Metadata metadata = new Metadata();
        String xhtml = parse(in, metadata);
        // Passing xhtml as the message shows the markup on failure. "</p>" checks that the text
        // ends a paragraph.
        assertTrue(xhtml, xhtml.contains("보고서 본문 quarterly report</p>"));
        assertEquals("분기 보고서", metadata.get("title"));
        assertEquals("Kim", metadata.get("creator"));
        assertEquals("report", metadata.get("keywords"));
        // The summary's subject is expected under "description", and its create time in UTC ISO
        // form under "hwp_create_time".
        assertEquals("sales", metadata.get("description"));
        assertEquals("draft", metadata.get("comments"));
        assertEquals("2023-11-14T22:13:20Z", metadata.get("hwp_create_time"));
        assertEquals("application/hwp", metadata.get("Content-Type"));
        // Reading the rest of the stream still yields every byte, so the parser must have reset
        // the stream to its start.
        assertEquals(hwp.length, IOUtils.toByteArray(in).length);
    }

    @Test
    public void parserWritesNoTextForOtherInput() throws Exception {
        Metadata metadata = new Metadata();
        String xhtml = parse(stream(PDF_BYTES), metadata);
        // Non-HWP input is expected to produce no paragraph and no title, without throwing.
        assertFalse(xhtml, xhtml.contains("<p>"));
        assertNull(metadata.get("title"));
    }

    @Test
    public void detectorTellsHwpFromOtherInput() throws Exception {
        Metadata metadata = new Metadata();
        assertEquals(HWP, new HWPDetector().detect(stream(hwp), metadata));
        assertEquals("분기 보고서", metadata.get("title"));
        // The detector fills metadata too, but puts the create time under "created" rather than
        // the parser's key.
        assertEquals("2023-11-14T22:13:20Z", metadata.get("created"));
        assertEquals(MediaType.OCTET_STREAM, new HWPDetector().detect(stream(PDF_BYTES), new Metadata()));
        // A null stream answers OCTET_STREAM rather than throwing.
        assertEquals(MediaType.OCTET_STREAM, new HWPDetector().detect(null, new Metadata()));
    }

    @Test
    public void wrapDetectorTriesHwpThenTheFallbackOnTheResetStream() throws Exception {
        // The fallback reads four bytes and answers PDF only for "%PDF". Because the HWP check
        // runs first on the same stream, a PDF result shows the stream was reset before the
        // fallback got it.
        HWPWrapDetector detector = new HWPWrapDetector((in, metadata) -> {
            byte[] head = new byte[4];
            IOUtils.readFully(in, head);
            return new String(head, StandardCharsets.US_ASCII).equals("%PDF") ? PDF : MediaType.OCTET_STREAM;
        });
        assertEquals(PDF, detector.detect(stream(PDF_BYTES), new Metadata()));
        // A fallback that fails the test if it is ever called, so HWP input must be settled by the
        // HWP check alone.
        HWPWrapDetector failing = new HWPWrapDetector((in, metadata) -> {
            fail("an HWP document went to the fallback");
            return null;
        });
        assertEquals(HWP, failing.detect(stream(hwp), new Metadata()));
    }
}
