package org.apache.tika.detect;

import java.io.IOException;
import java.io.InputStream;

import org.apache.tika.metadata.Metadata;
import org.apache.tika.mime.MediaType;

/**
 * Tells the media type of a stream.
 */
public interface Detector {

    MediaType detect(InputStream input, Metadata metadata) throws IOException;
}
