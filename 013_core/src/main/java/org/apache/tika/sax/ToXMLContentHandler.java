package org.apache.tika.sax;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes the SAX events it receives as XML text to a stream in the given encoding, and flushes
 * the stream at the end of the document.
 */
public class ToXMLContentHandler extends DefaultHandler {

    private final Writer writer;

    /** Namespace declarations to write on the next start tag, by prefix. */
    private final Map<String, String> pendingNamespaces = new LinkedHashMap<>();

    public ToXMLContentHandler(OutputStream stream, String encoding) {
        this.writer = new OutputStreamWriter(stream, Charset.forName(encoding));
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
        pendingNamespaces.put(prefix, uri);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
        StringBuilder tag = new StringBuilder("<").append(name(localName, qName));
        for (Map.Entry<String, String> ns : pendingNamespaces.entrySet()) {
            tag.append(ns.getKey().isEmpty() ? " xmlns" : " xmlns:" + ns.getKey());
            attribute(tag, ns.getValue());
        }
        pendingNamespaces.clear();
        for (int i = 0; i < atts.getLength(); i++) {
            tag.append(' ').append(name(atts.getLocalName(i), atts.getQName(i)));
            attribute(tag, atts.getValue(i));
        }
        write(tag.append('>').toString());
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        write("</" + name(localName, qName) + ">");
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        write(escape(new String(ch, start, length), false));
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        characters(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        try {
            writer.flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    private static String name(String localName, String qName) {
        return qName == null || qName.isEmpty() ? localName : qName;
    }

    private static void attribute(StringBuilder tag, String value) {
        tag.append("=\"").append(escape(value, true)).append('"');
    }

    private static String escape(String text, boolean attribute) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private void write(String text) throws SAXException {
        try {
            writer.write(text);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }
}
