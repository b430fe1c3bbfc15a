/*
 * Tests four image checks through a minimal in-memory ImageProbe. reason builds a new probe for
 * each file, calls the check once, and turns the Verdict into "admit" or the skip reason, so the
 * assertions compare plain strings. PNG inputs are drawn with AWT and encoded with ImageIO, either
 * all white or with a black square over the middle quarter of the area.
 */
package org.apache.tika.imageprocessing;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.commons.io.function.IOSupplier;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.enricher.ImageCheck;
import org.apache.tika.parser.enricher.ImageProbe;
import org.junit.Test;

public class ImageChecksTest {

    /** The host's part: a probe over a file's bytes. */
    private static final class BytesProbe implements ImageProbe {
        /**
         * The whole file is always at hand here, so bytes() is never null and length() is never
         * negative.
         */
        private final byte[] bytes;
        /**
         * Memos live per probe, and each probe covers one file, so values never leak between
         * files.
         */
        private final Map<String, Object> memos = new HashMap<>();

        BytesProbe(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] header() {
            // The first min(length, 1024) bytes; a 150-byte file gives all 150 bytes, and
            // headerIsComplete is true.
            return Arrays.copyOf(bytes, Math.min(bytes.length, 1024));
        }

        public boolean headerIsComplete() {
            return bytes.length <= 1024;
        }

        public byte[] bytes() {
            return bytes;
        }

        public long length() {
            return bytes.length;
        }

        public Object memo(String key, IOSupplier<?> supplier) throws IOException {
            // containsKey rather than a null check, so a supplier that returns null still runs
            // only once per key.
            if (!memos.containsKey(key)) {
                memos.put(key, supplier.get());
            }
            return memos.get(key);
        }
    }

    private static byte[] png(int width, int height, boolean blackSquare) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        if (blackSquare) {
            g.setColor(Color.BLACK);
            // Offset by a quarter and sized by half on each axis: on 300×300 this is a 150×150
            // square starting at (75, 75).
            g.fillRect(width / 4, height / 4, width / 2, height / 2);
        }
        g.dispose();
        return write(image);
    }

    private static byte[] write(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String reason(ImageCheck check, byte[] file) throws IOException {
        ImageCheck.Verdict verdict = check.check(new BytesProbe(file), new Metadata(), new ParseContext());
        // An admit verdict carries a null reason, so it is replaced with "admit".
        return verdict.admitted() ? "admit" : verdict.reason();
    }

    @Test
    public void blankImageIsSkippedAndInkedOneAdmitted() throws IOException {
        BlankImageCheck check = new BlankImageCheck();
        // The same check skips the all-white image as "blank" and admits the one with ink.
        assertEquals("blank", reason(check, png(300, 300, false)));
        assertEquals("admit", reason(check, png(300, 300, true)));
    }

    @Test
    public void fileOutsideByteBoundsIsSkipped() throws IOException {
        ByteSizeCheck check = new ByteSizeCheck();
        // Bounds of 100 to 200 bytes: 3 bytes is too small, 201 is too large, and 150 lies inside.
        check.setMinBytes(100);
        check.setMaxBytes(200);
        assertEquals("file-too-small", reason(check, new byte[] {1, 2, 3}));
        assertEquals("file-too-large", reason(check, new byte[201]));
        assertEquals("admit", reason(check, new byte[150]));
    }

    @Test
    public void narrowImageIsTooSmall() throws IOException {
        MinImageSizeCheck check = new MinImageSizeCheck();
        // Tall but only 10 pixels wide; the test expects one short side to be enough for
        // "image-too-small".
        assertEquals("image-too-small", reason(check, png(10, 2000, true)));
        assertEquals("admit", reason(check, png(100, 100, true)));
    }

    @Test
    public void truncatedImageIsAdmitted() throws IOException {
        BufferedImage noise = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same noisy PNG on every run, and noise keeps the compressed file
        // large enough to cut in half.
        Random random = new Random(7);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        byte[] file = write(noise);
        byte[] truncated = Arrays.copyOf(file, file.length / 2);
        // The test expects a cut-off file, whose pixels cannot be fully decoded, to be admitted
        // rather than judged blank.
        assertEquals("admit", reason(new BlankImageCheck(), truncated));
    }
}
