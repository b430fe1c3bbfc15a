/*
 * Puts HWPDetector in front of another detector. The HWP check runs first, and only an
 * application/octet-stream answer falls through to the fallback, which reads the same stream after
 * HWPDetector has rewound it.
 */
package org.apache.tika.a_rcc.detect.hwp;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tika.detect.Detector;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;

public class HWPWrapDetector implements Detector {

    private Detector fallbackDetector;
    private Detector hwpDetector;

    public HWPWrapDetector( Detector fallbackDetector ) {
        this.fallbackDetector = fallbackDetector;
        this.hwpDetector = new HWPDetector();
    }

    @Override
    public MediaType detect ( InputStream input, Metadata metadata ) 
        throws IOException {

        MediaType type = hwpDetector.detect(input, metadata);
        // Metadata that HWPDetector copied in stays set even when the fallback decides the type.
        if( MediaType.OCTET_STREAM.equals(type) ){
            return fallbackDetector.detect(input, metadata);
        } else {
            return type;
        }
    } // end detect
    
} // end HWPWrapDetector
