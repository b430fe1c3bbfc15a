package org.apache.tika.exception;

/**
 * A bad or missing setting.
 */
public class TikaConfigException extends TikaException {

    public TikaConfigException(String msg) {
        super(msg);
    }
}
