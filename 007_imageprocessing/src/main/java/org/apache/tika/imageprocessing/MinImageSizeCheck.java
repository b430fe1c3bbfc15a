/*
 * Skips an image whose pixel dimensions fall below configured floors, reading the dimensions
 * through ImageDecoding.size, which memoizes them on the probe so other checks on the same image
 * share one read. An image whose dimensions cannot be read is admitted. Setters reject negative
 * floors, and a floor of zero never skips anything.
 */
package org.apache.tika.imageprocessing;

import java.io.IOException;

import org.apache.tika.annotation.TikaComponent;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.enricher.ImageCheck;
import org.apache.tika.parser.enricher.ImageProbe;

/**
 * Skips images below a minimum total pixel count, short side, width or height.
 */
@TikaComponent(name = "min-image-size")
public class MinImageSizeCheck implements ImageCheck {

    private static final long serialVersionUID = 1L;

    private long minTotalPixels = 10_000;
    /**
     * Applies to both width and height, since whichever side is shorter must clear it.
     */
    private int minShortSidePixels = 16;
    private int minWidthPixels;
    private int minHeightPixels;

    /**
     * Admits the image unless it falls below any of the configured floors. An
     * unknown size is admitted.
     *
     */
    @Override
    public Verdict check(ImageProbe image, Metadata metadata, ParseContext parseContext) throws IOException {
        long[] size = ImageDecoding.size(image);
        // ImageDecoding.size reports {-1, -1} when the header and full bytes both fail to give
        // dimensions.
        if (size[0] <= 0 || size[1] <= 0) {
            return Verdict.admit();
        }
        // Each axis must reach the larger of the short-side floor and its own axis floor. With
        // defaults, 200x40 is skipped on total (8000 < 10000), while 1000x12 passes total (12000)
        // but is skipped because 12 < 16.
        boolean tooSmall = size[0] * size[1] < minTotalPixels
                || size[0] < Math.max(minShortSidePixels, minWidthPixels)
                || size[1] < Math.max(minShortSidePixels, minHeightPixels);
        return tooSmall ? Verdict.skip("image-too-small") : Verdict.admit();
    }

    public long getMinTotalPixels() {
        return minTotalPixels;
    }

    public void setMinTotalPixels(long minTotalPixels) {
        if (minTotalPixels < 0) {
            throw new IllegalArgumentException(
                    "minTotalPixels must be 0 or more, got: " + minTotalPixels);
        }
        this.minTotalPixels = minTotalPixels;
    }

    public int getMinShortSidePixels() {
        return minShortSidePixels;
    }

    public void setMinShortSidePixels(int minShortSidePixels) {
        if (minShortSidePixels < 0) {
            throw new IllegalArgumentException(
                    "minShortSidePixels must be 0 or more, got: " + minShortSidePixels);
        }
        this.minShortSidePixels = minShortSidePixels;
    }

    public int getMinWidthPixels() {
        return minWidthPixels;
    }

    public void setMinWidthPixels(int minWidthPixels) {
        if (minWidthPixels < 0) {
            throw new IllegalArgumentException(
                    "minWidthPixels must be 0 or more, got: " + minWidthPixels);
        }
        this.minWidthPixels = minWidthPixels;
    }

    public int getMinHeightPixels() {
        return minHeightPixels;
    }

    public void setMinHeightPixels(int minHeightPixels) {
        if (minHeightPixels < 0) {
            throw new IllegalArgumentException(
                    "minHeightPixels must be 0 or more, got: " + minHeightPixels);
        }
        this.minHeightPixels = minHeightPixels;
    }

}
