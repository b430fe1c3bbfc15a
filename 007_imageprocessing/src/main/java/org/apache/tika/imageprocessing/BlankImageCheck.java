package org.apache.tika.imageprocessing;

import java.io.IOException;

import org.apache.tika.annotation.TikaComponent;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.enricher.ImageCheck;
import org.apache.tika.parser.enricher.ImageProbe;

/**
 * Skips images that contain no real content, i.e. ones that, aside from the
 * background, are essentially blank.
 *
 *<p>Background is the most common luminance in the image, found with no threshold,
 * so what counts as background is found, not assumed. <br>The rest of the image is then
 * marked as ink when it deviates from that background by more than {@link #tolerance}.
 * The image is considered blank when at most {@link #maxInk} of it is ink; with
 * {@link #despeckle} on, isolated specks do not count as ink.
 * </p>
 * <p>For an image with alpha, both the luminance over a white backdrop and the luminance
 * over a black backdrop must be blank.</p>
 *
 */
@TikaComponent(name = "blank-image-check")
public class BlankImageCheck implements ImageCheck {

    private static final long serialVersionUID = 1L;

    /**
     * Fraction of the grid. On a 1000x1000 grid, up to 100 ink pixels still count as blank.
     */
    private double maxInk = 0.0001;
    private int tolerance = 40;
    private boolean despeckle = true;

    /**
     * Admits the image unless it is blank.
     *
     */
    @Override
    public Verdict check(ImageProbe image, Metadata metadata, ParseContext parseContext) throws IOException {
        ImageDecoding.Gray gray = ImageDecoding.gray(image);
        // An image that cannot be decoded, or is over the decode limits, is admitted, not judged
        // blank.
        if (gray == null || gray.levels().length == 0) {
            return Verdict.admit();
        }
        // The over-black grid is only examined when the over-white grid is already blank.
        boolean blank = ink(gray.levels(), gray.width(), gray.height()) <= maxInk
                && (gray.overBlack() == null || ink(gray.overBlack(), gray.width(), gray.height()) <= maxInk);
        return blank ? Verdict.skip("blank") : Verdict.admit();
    }

    /**
     * Fraction of pixels that sit a real margin away from the background level. A pixel is on the ink side
     * when its luminance is farther than {@link #tolerance} from the most common luminance: that
     * histogram peak is the page's ground.
     */
    private double ink(byte[] levels, int width, int height) {
        int[] hist = new int[256];
        for (byte level : levels) {
            hist[level & 0xFF]++;
        }
        int peak = 0;
        // Strict comparison: on a tie the lowest luminance becomes the background.
        for (int i = 1; i < 256; i++) {
            if (hist[i] > hist[peak]) {
                peak = i;
            }
        }
        byte[] mask = new byte[levels.length];
        for (int i = 0; i < levels.length; i++) {
            mask[i] = (byte) (Math.abs((levels[i] & 0xFF) - peak) > tolerance ? 1 : 0);
        }
        long count = 0;
        if (! despeckle) {
            for (byte m : mask) {
                count += m;
            }
            return (double) count / levels.length;
        }
        // Despeckle: count pixels whose 3x3 neighbourhood holds at least 5 ink pixels; isolated specks do not.
        int[] cross = new int[levels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // Horizontal 1x3 sum. Cells beyond the left or right edge add 0.
                cross[i] = mask[i] + (x > 0 ? mask[i - 1] : 0) + (x < width - 1 ? mask[i + 1] : 0);
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // Counted by the 3x3 sum, not by the pixel's own mask: a lone speck has support 1
                // and a 2x2 blot gives each pixel 4, so neither counts. Image corners see only 4
                // cells and so never count.
                int support = cross[i] + (y > 0 ? cross[i - width] : 0) + (y < height - 1 ? cross[i + width] : 0);
                if (support >= 5) {
                    count++;
                }
            }
        }
        return (double) count / levels.length;
    }

    public boolean isDespeckle() {
        return despeckle;
    }

    public void setDespeckle(boolean despeckle) {
        this.despeckle = despeckle;
    }

    public double getMaxInk() {
        return maxInk;
    }

    public void setMaxInk(double maxInk) {
        // Written negated so that NaN is rejected as well.
        if (!(maxInk >= 0 && maxInk < 1)) {
            throw new IllegalArgumentException("maxInk must be at least 0 and below 1, got: " + maxInk);
        }
        this.maxInk = maxInk;
    }

    public int getTolerance() {
        return tolerance;
    }

    public void setTolerance(int tolerance) {
        // At 255 no pixel can differ from the peak by more than the tolerance, so every image
        // reads as blank.
        if (tolerance < 0 || tolerance > 255) {
            throw new IllegalArgumentException("tolerance must be 0 to 255, got: " + tolerance);
        }
        this.tolerance = tolerance;
    }
}
