package org.apache.tika.readability;

/**
 * Thrown when a document exceeds a configured processing limit.
 */
public class ReadabilityLimitException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, since it extends IllegalStateException, so no throws clause is needed.
     */
    public ReadabilityLimitException(String message) {
        super(message);
    }
}
