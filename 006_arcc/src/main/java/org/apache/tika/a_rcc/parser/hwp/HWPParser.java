/*
 * Extracts the text of an HWP document for Tika. The stream is copied into a byte array and
 * rewound, then H2TParser.GetText is tried with codes 2, 1 and 3 on fresh copies of the bytes
 * until one returns true. The text that call wrote is emitted as one XHTML paragraph. After the
 * document is closed, the shared HWPMeta properties are copied into Metadata, and Content-Type is
 * set to application/hwp whatever the outcome.
 */
package org.apache.tika.a_rcc.parser.hwp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;
import org.apache.tika.mime.MediaType;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.XHTMLContentHandler;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

import rcc.h2tlib.parser.H2TParser;
import rcc.h2tlib.parser.HWPMeta;

public class HWPParser implements Parser {

    private static final Set<MediaType> SUPPORTED_TYPES = 
        Collections.singleton(MediaType.application("hwp"));

    public static final String HWP_MIME_TYPE = "application/hwp";

    @Override
    public Set<MediaType> getSupportedTypes ( ParseContext context ) {
        return SUPPORTED_TYPES;
    }

    @Override
    public void parse ( InputStream stream, ContentHandler handler, 
                        Metadata metadata, ParseContext context )
        throws IOException, SAXException, TikaException {

        XHTMLContentHandler xhtml = new XHTMLContentHandler(handler, metadata);
        xhtml.startDocument();
        H2TParser parser = new H2TParser();
        HWPMeta hmeta = new HWPMeta();
        // Receives the text bytes from GetText; the same buffer goes to every attempt and is
        // decoded as UTF-8 once one succeeds.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // read stream
        stream.mark(Integer.MAX_VALUE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        IOUtils.copy(stream, baos);
        byte[] bytes = baos.toByteArray();
        stream.reset();
        // try the library's format codes in turn until one yields text
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes); 
        boolean hwp_flg = parser.GetText(bais, hmeta, out, 2);
        if( hwp_flg ){
            xhtml.element("p", out.toString("UTF-8"));
        } else {
            // A new ByteArrayInputStream over the same bytes starts each retry from offset zero.
            bais.close();
            bais = new ByteArrayInputStream(bytes); 
            hwp_flg = parser.GetText(bais, hmeta, out, 1);
            if( hwp_flg ){
                xhtml.element("p", out.toString("UTF-8"));
            } else {
                bais.close();
                bais = new ByteArrayInputStream(bytes); 
                hwp_flg = parser.GetText(bais, hmeta, out, 3);
                if( hwp_flg ){
                    xhtml.element("p", out.toString("UTF-8"));
                }
            }
        }

        // If all three attempts fail, the document ends with no paragraph, and only metadata is
        // filled in.
        bais.close();
        out.close();
        xhtml.endDocument();

        // Properties are copied after endDocument, so they reach the caller through Metadata after
        // parse returns rather than through the content events.
        String title = hmeta.getTitle();
        String subject = hmeta.getSubject();
        String author = hmeta.getAuthor();
        String createtime = hmeta.getCreatetime();
        String keyword = hmeta.getKeyword();
        String comment = hmeta.getComment();

        if( title != null )
            metadata.set( TikaCoreProperties.TITLE, title );
        if( author != null )
            metadata.set( TikaCoreProperties.CREATOR, author );
        if( keyword != null )
            metadata.set( TikaCoreProperties.KEYWORDS, keyword );
        if( subject != null )
            metadata.set( TikaCoreProperties.DESCRIPTION, subject );
        if( comment != null )
            metadata.set( TikaCoreProperties.COMMENTS, comment );
        // HWPDetector stores the creation time under CREATED, but here the raw string goes under
        // the separate hwp_create_time key.
        if( createtime != null )
            metadata.set( "hwp_create_time", createtime );

        metadata.set( "Content-Type", HWP_MIME_TYPE );
    } // end parse
    
} // end HWPParser
