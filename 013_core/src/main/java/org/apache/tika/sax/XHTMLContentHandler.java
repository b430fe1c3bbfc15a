package org.apache.tika.sax;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes an XHTML document to a SAX handler: {@link #startDocument()} opens html, a head with
 * the document's title and the body; the parser writes the body's content in between;
 * {@link #endDocument()} closes them.
 */
public class XHTMLContentHandler {

    public static final String XHTML = "http://www.w3.org/1999/xhtml";

    private static final Attributes NO_ATTRIBUTES = new AttributesImpl();

    private final ContentHandler handler;

    private final Metadata metadata;

    public XHTMLContentHandler(ContentHandler handler, Metadata metadata) {
        this.handler = handler;
        this.metadata = metadata;
    }

    public void startDocument() throws SAXException {
        handler.startDocument();
        handler.startPrefixMapping("", XHTML);
        startElement("html");
        startElement("head");
        String title = metadata.get(TikaCoreProperties.TITLE.getName());
        element("title", title == null ? "" : title);
        endElement("head");
        startElement("body");
    }

    public void endDocument() throws SAXException {
        endElement("body");
        endElement("html");
        handler.endPrefixMapping("");
        handler.endDocument();
    }

    /**
     * Writes an element holding only the text.
     */
    public void element(String name, String text) throws SAXException {
        startElement(name);
        characters(text);
        endElement(name);
    }

    public void startElement(String name) throws SAXException {
        startElement(name, NO_ATTRIBUTES);
    }

    public void startElement(String name, String attribute, String value) throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        attributes.addAttribute("", attribute, attribute, "CDATA", value);
        startElement(name, attributes);
    }

    public void startElement(String name, Attributes attributes) throws SAXException {
        handler.startElement(XHTML, name, name, attributes);
    }

    public void endElement(String name) throws SAXException {
        handler.endElement(XHTML, name, name);
    }

    public void characters(String text) throws SAXException {
        if (text != null && !text.isEmpty()) {
            handler.characters(text.toCharArray(), 0, text.length());
        }
    }

    public void newline() throws SAXException {
        characters("\n");
    }
}
