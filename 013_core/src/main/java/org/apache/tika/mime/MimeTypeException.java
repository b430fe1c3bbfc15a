package org.apache.tika.mime;

import org.apache.tika.exception.TikaException;

/**
 * A media type name that can't be used.
 */
public class MimeTypeException extends TikaException {

    public MimeTypeException(String msg) {
        super(msg);
    }
}
