/*
 * Detects HWP documents by copying the whole input into a byte array, rewinding the caller's
 * stream, and passing fresh copies of the bytes to H2TParser.GetMeta with codes 2, 1 and 3 until
 * one call returns true. Whatever properties the shared HWPMeta holds afterwards are copied into
 * the caller's Metadata, whether or not detection succeeded. The result is application/hwp on
 * success, and application/octet-stream otherwise, including for a null stream.
 */
package org.apache.tika.a_rcc.detect.hwp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.tika.detect.Detector;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.metadata.TikaCoreProperties;
import org.apache.tika.mime.MediaType;

import rcc.h2tlib.parser.H2TParser;
import rcc.h2tlib.parser.HWPMeta;

public class HWPDetector implements Detector {

    /**
     * Matches the single type that HWPParser declares as supported.
     */
    public static final MediaType HWP = MediaType.application("hwp");
    
    @Override
    public MediaType detect ( InputStream input, Metadata metadata ) throws IOException {
        if( input == null ) {
            return MediaType.OCTET_STREAM;
        }
        H2TParser parser = new H2TParser();
        HWPMeta hmeta = new HWPMeta();
        // read stream
        input.mark(Integer.MAX_VALUE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        IOUtils.copy(input, baos);
        byte[] bytes = baos.toByteArray();
        input.reset();
        // try the library's format codes in turn until one is recognised
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes); 
        boolean hwp_flg = parser.GetMeta(bais, hmeta, 2);
        if ( !hwp_flg ){
            bais.close();
            bais = new ByteArrayInputStream(bytes); 
            hwp_flg = parser.GetMeta(bais, hmeta, 1);
            if( !hwp_flg ){
                bais.close();
                bais = new ByteArrayInputStream(bytes); 
                hwp_flg = parser.GetMeta(bais, hmeta, 3);
            }
        }
        bais.close();

        String title = hmeta.getTitle();
        String subject = hmeta.getSubject();
        String author = hmeta.getAuthor();
        String createtime = hmeta.getCreatetime();
        String keyword = hmeta.getKeyword();
        String comment = hmeta.getComment();

        // Only non-null values are written, so existing entries stay in place for absent
        // properties; the creation time is stored as the raw string from HWPMeta.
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
        if( createtime != null )
            metadata.set( TikaCoreProperties.CREATED, createtime );

        if( hwp_flg ){
            return HWP;
        } else {
            return MediaType.OCTET_STREAM;
        }
    } // end detect
    
} // end HWPDetector
