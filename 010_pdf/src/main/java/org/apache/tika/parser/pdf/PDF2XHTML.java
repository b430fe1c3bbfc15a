/*
 * Drives PDFBox's text stripper so that each callback of its writeText pass becomes SAX events on
 * one XHTMLContentHandler. startDocument and endDocument bracket the output, startPage and endPage
 * bracket each page, the paragraph callbacks open and close p elements, and the text itself
 * arrives through an anonymous Writer. SAX failures cross PDFBox's IOException-only callbacks
 * wrapped by sax and are unwrapped again in process, while other page failures are collected so
 * later pages still run. configure must set extractBookmarksText before writeText, because
 * endDocument reads it.
 */
package org.apache.tika.parser.pdf;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.sax.XHTMLContentHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Writes a PDF's text as XHTML: the document wrapped in html/body, a {@code <div class="page">}
 * per page, a {@code <p>} per paragraph that PDFBox finds, and the bookmarks as nested lists when
 * configured. The text itself goes through the stripper's writer, which hands it to the XHTML.
 */
class PDF2XHTML extends PDFTextStripper {

    /**
     * SAX events of the overrides; a SAX failure leaves PDFBox's callbacks as the cause of an
     * IOException.
     */
    private interface SaxWrite {
        void run() throws SAXException;
    }

    protected final XHTMLContentHandler xhtml;

    /**
     * Failures of single pages; the remaining pages are still extracted.
     */
    final List<IOException> exceptions = new ArrayList<>();

    /**
     * Set by {@link PDFParserConfig#configure(PDF2XHTML)}.
     */
    boolean extractBookmarksText;

    PDF2XHTML(PDDocument document, ContentHandler handler, ParseContext context,
              Metadata metadata, PDFParserConfig config) throws IOException {
        this.xhtml = new XHTMLContentHandler(handler, metadata);
    }

    /**
     * Writes the document's text to the handler as XHTML.
     */
    static void process(PDDocument document, ContentHandler handler, ParseContext context,
                        Metadata metadata, PDFParserConfig config)
            throws SAXException, TikaException {
        PDF2XHTML pdf2XHTML;
        try {
            pdf2XHTML = new PDF2XHTML(document, handler, context, metadata, config);
            config.configure(pdf2XHTML);
            // The Writer is the only path for text: each chunk the stripper writes becomes
            // character data inside whatever element is open at that moment, so flush and close
            // have nothing to do.
            pdf2XHTML.writeText(document, new Writer() {
                @Override
                public void write(char[] cbuf, int off, int len) throws IOException {
                    pdf2XHTML.sax(() -> pdf2XHTML.xhtml.characters(new String(cbuf, off, len)));
                }
                @Override public void flush() {}
                @Override public void close() {}
            });
        } catch (IOException e) {
            // A wrapped SAXException is rethrown as itself, so the handler's own failure reaches
            // the caller rather than a TikaException.
            if (e.getCause() instanceof SAXException) {
                throw (SAXException) e.getCause();
            }
            throw new TikaException("Unable to extract PDF content", e);
        }
        // Reached only after the whole document, closing tags included, has been written; if page
        // 2 of 3 fails, pages 1 and 3 are still output and then the first recorded failure is
        // thrown.
        if (!pdf2XHTML.exceptions.isEmpty()) {
            throw new TikaException("Unable to extract PDF content", pdf2XHTML.exceptions.get(0));
        }
    }

    /**
     * PDFBox callbacks may throw only IOException, so a SAXException travels as its cause;
     * processPage and process test for that cause to tell handler failures from page failures.
     */
    private void sax(SaxWrite write) throws IOException {
        try {
            write.run();
        } catch (SAXException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void processPage(PDPage page) throws IOException {
        try {
            super.processPage(page);
        } catch (IOException e) {
            // Handler failures abort the whole extraction; any other failure is recorded and
            // endPage is called by hand, since the stripper skipped it, so the page's div is still
            // closed and the XHTML stays balanced.
            if (e.getCause() instanceof SAXException) {
                throw e;
            }
            exceptions.add(e);
            endPage(page);
        }
    }

    @Override
    protected void startDocument(PDDocument document) throws IOException {
        sax(xhtml::startDocument);
    }

    @Override
    protected void endDocument(PDDocument document) throws IOException {
        sax(() -> {
            // Bookmarks come after the last page and before the handler ends the document, so they
            // still fall inside the body.
            if (extractBookmarksText) {
                writeBookmarks(document.getDocumentCatalog().getDocumentOutline());
            }
            xhtml.endDocument();
        });
    }

    private void writeBookmarks(PDOutlineNode node) throws SAXException {
        if (node == null || !node.hasChildren()) {
            return;
        }
        xhtml.startElement("ul");
        // Each item's children are written inside its li after its title, so list depth follows
        // outline depth.
        for (PDOutlineItem item : node.children()) {
            xhtml.startElement("li");
            xhtml.characters(item.getTitle());
            writeBookmarks(item);
            xhtml.endElement("li");
        }
        xhtml.endElement("ul");
    }

    @Override
    protected void startPage(PDPage page) throws IOException {
        sax(() -> xhtml.startElement("div", "class", "page"));
    }

    @Override
    protected void endPage(PDPage page) throws IOException {
        sax(() -> xhtml.endElement("div"));
    }

    @Override
    protected void writeParagraphStart() throws IOException {
        super.writeParagraphStart();
        sax(() -> xhtml.startElement("p"));
    }

    @Override
    protected void writeParagraphEnd() throws IOException {
        super.writeParagraphEnd();
        sax(() -> xhtml.endElement("p"));
    }

    @Override
    protected void writeLineSeparator() throws IOException {
        // Replaces the stripper's line separator with the handler's newline; the superclass is not
        // called, so the separator is not also written as text.
        sax(xhtml::newline);
    }
}
