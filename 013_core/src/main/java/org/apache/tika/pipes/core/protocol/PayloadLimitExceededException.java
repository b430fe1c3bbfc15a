package org.apache.tika.pipes.core.protocol;

import java.io.IOException;

/**
 * Thrown when a requested payload length exceeds the configured size cap.
 */
public class PayloadLimitExceededException extends IOException {
    /**
     * Being an IOException, it travels through the same handlers as stream failures.
     */
    public PayloadLimitExceededException(String message) {
        super(message);
    }
}
