package org.apache.tika.exception;

/**
 * A checked failure of detection, parsing or configuration.
 */
public class TikaException extends Exception {

    public TikaException(String msg) {
        super(msg);
    }

    public TikaException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
