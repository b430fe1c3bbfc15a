package org.apache.tika.parser.enricher;

import java.io.IOException;

import org.apache.commons.io.function.IOSupplier;

/**
 * One image as the host hands it to the {@link ImageCheck}s.
 */
public interface ImageProbe {

    /**
     * The first bytes of the file.
     */
    byte[] header();

    /**
     * Whether {@link #header()} holds the whole file.
     */
    boolean headerIsComplete();

    /**
     * The whole file, or null when it is not at hand.
     */
    byte[] bytes();

    /**
     * The file's length in bytes, below 0 when unknown.
     */
    long length();

    /**
     * The value kept under {@code key} for this image, computed by {@code supplier} the first
     * time it is asked for.
     */
    Object memo(String key, IOSupplier<?> supplier) throws IOException;
}
