/*
 * Loads the whole stream into a PDFBox document, copies the info dictionary's title and author
 * into the metadata, then hands the document to one of two XHTML writers chosen by the config.
 */
package org.apache.tika.parser.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;
import org.apache.tika.mime.MediaType;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Parses a PDF into XHTML with PDFBox, with the {@link PDFParserConfig} of the ParseContext (the
 * defaults when it holds none).
 */
public class PDFParser implements Parser {

    private static final Set<MediaType> SUPPORTED_TYPES =
            Collections.singleton(MediaType.application("pdf"));

    @Override
    public Set<MediaType> getSupportedTypes(ParseContext context) {
        return SUPPORTED_TYPES;
    }

    @Override
    public void parse(InputStream stream, ContentHandler handler, Metadata metadata,
                      ParseContext context) throws IOException, SAXException, TikaException {
        // Without a config in the context the defaults apply: plain paragraphs and no bookmarks.
        PDFParserConfig config = context.get(PDFParserConfig.class);
        if (config == null) {
            config = new PDFParserConfig();
        }
        // The stream is read fully into memory before loading; the document is closed when
        // extraction ends or fails.
        try (PDDocument document = Loader.loadPDF(stream.readAllBytes())) {
            metadata.set("Content-Type", "application/pdf");
            PDDocumentInformation info = document.getDocumentInformation();
            // Absent entries leave the metadata untouched rather than setting null.
            if (info.getTitle() != null) {
                metadata.set(TikaCoreProperties.TITLE, info.getTitle());
            }
            if (info.getAuthor() != null) {
                metadata.set(TikaCoreProperties.CREATOR, info.getAuthor());
            }
            // The bounding-box writer replaces the plain one; only one of the two writes to the
            // handler.
            if (config.isExtractBoundingBoxes()) {
                BlazePDF2XHTML.process(document, handler, context, metadata, config);
            } else {
                PDF2XHTML.process(document, handler, context, metadata, config);
            }
        }
    }
}
