package org.apache.tika.imageprocessing;

import java.io.IOException;

import org.apache.tika.annotation.TikaComponent;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.enricher.ImageCheck;
import org.apache.tika.parser.enricher.ImageProbe;

/**
 * Skips images whose file size is outside configured bounds. A bound of 0
 * is not applied.
 */
@TikaComponent(name = "byte-size")
public class ByteSizeCheck implements ImageCheck {

    private static final long serialVersionUID = 1L;

    /**
     * 0, the default, means the bound is not applied. With both at 0 every image is admitted.
     */
    private long minBytes;
    private long maxBytes;

    /**
     * Admits the image unless its file size falls outside the configured
     * bounds. An unknown size (below zero) is admitted.
     */
    @Override
    public Verdict check(ImageProbe image, Metadata metadata,
                         ParseContext parseContext) throws IOException {
        long size = image.length();
        // The size check comes first, so bounds never apply to an unknown length.
        if (size < 0) {
            return Verdict.admit();
        }
        // Known sizes only. If both bounds are set with minBytes above maxBytes, every known size
        // is skipped.
        if (minBytes > 0 && size < minBytes) {
            return Verdict.skip("file-too-small");
        }
        if (maxBytes > 0 && size > maxBytes) {
            return Verdict.skip("file-too-large");
        }
        return Verdict.admit();
    }

    public long getMinBytes() {
        return minBytes;
    }

    public void setMinBytes(long minBytes) {
        if (minBytes < 0) {
            throw new IllegalArgumentException(
                    "minBytes must be 0 or more, got: " + minBytes);
        }
        this.minBytes = minBytes;
    }

    public long getMaxBytes() {
        return maxBytes;
    }

    public void setMaxBytes(long maxBytes) {
        if (maxBytes < 0) {
            throw new IllegalArgumentException(
                    "maxBytes must be 0 or more, got: " + maxBytes);
        }
        this.maxBytes = maxBytes;
    }

}
