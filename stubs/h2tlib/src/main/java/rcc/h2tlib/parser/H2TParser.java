// Stand-in for the parser of an outside HWP-to-text library that no registry serves; it hands
// the work on to kr.dogfoot:hwplib, which reads HWP 5 documents.
package rcc.h2tlib.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kr.dogfoot.hwplib.object.HWPFile;
import kr.dogfoot.hwplib.org.apache.poi.hpsf.SummaryInformation;
import kr.dogfoot.hwplib.reader.HWPReader;
import kr.dogfoot.hwplib.tool.textextractor.TextExtractMethod;
import kr.dogfoot.hwplib.tool.textextractor.TextExtractor;

public class H2TParser {

    /** The format code of HWP 5 documents; hwplib reads no other format. */
    private static final int HWP5 = 2;

    /**
     * Writes the document's text as UTF-8 to out and fills meta; false, with nothing written,
     * when the stream isn't a document of the given format.
     */
    public boolean GetText(InputStream in, HWPMeta meta, OutputStream out, int formatCode) {
        HWPFile file = read(in, meta, formatCode);
        if (file == null) {
            return false;
        }
        try {
            String text = TextExtractor.extract(file, TextExtractMethod.InsertControlTextBetweenParagraphText);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fills meta; false when the stream isn't a document of the given format.
     */
    public boolean GetMeta(InputStream in, HWPMeta meta, int formatCode) {
        return read(in, meta, formatCode) != null;
    }

    private static HWPFile read(InputStream in, HWPMeta meta, int formatCode) {
        if (formatCode != HWP5) {
            return null;
        }
        HWPFile file;
        try {
            file = HWPReader.fromInputStream(in);
        } catch (Exception e) {
            return null;
        }
        SummaryInformation summary = file.getSummaryInformation();
        if (summary != null) {
            meta.title = summary.getTitle();
            meta.subject = summary.getSubject();
            meta.author = summary.getAuthor();
            meta.keyword = summary.getKeywords();
            meta.comment = summary.getComments();
            if (summary.getCreateDateTime() != null) {
                meta.createtime = summary.getCreateDateTime().toInstant().toString();
            }
        }
        return file;
    }
}
