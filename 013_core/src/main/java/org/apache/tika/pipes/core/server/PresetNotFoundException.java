package org.apache.tika.pipes.core.server;

import org.apache.tika.exception.TikaConfigException;

/**
 * Thrown when a named parse preset is not present in the configured
 * catalog.
 */
public class PresetNotFoundException extends TikaConfigException {
    /**
     * Raised as a config error, so callers treat it like other bad settings.
     */
    public PresetNotFoundException(String msg) {
        super(msg);
    }
}
