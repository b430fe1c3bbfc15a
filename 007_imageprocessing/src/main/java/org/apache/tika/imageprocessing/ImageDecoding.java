package org.apache.tika.imageprocessing;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.tika.parser.enricher.ImageProbe;

/**
 * Shared {@link ImageIO} decoding for the image checks: reads the image dimensions
 * and a subsampled luminance grid, both memoized on the probe.
 *<p>An image that would decode to more than {@link #MAX_DECODE_PIXELS} pixels is not
 * decoded, nor is a possibly progressive JPEG above {@link #MAX_PROGRESSIVE_JPEG_PIXELS}.</p>
 */
final class ImageDecoding {

    /**
     * Longest side, in pixels, of the decoded grid the luminance checks work on.
     */
    static final int MAX_SIDE = 1000;

    /**
     * Largest pixel count (width times height) of an image that is decoded.
     */
    static final long MAX_DECODE_PIXELS = 100_000_000;

    /**
     * Largest pixel count of a possibly progressive JPEG that is decoded.
     */
    static final long MAX_PROGRESSIVE_JPEG_PIXELS = 16_000_000;

    /**
     * Shared instance returned to callers, so it must not be written into.
     */
    private static final long[] UNKNOWN = new long[] {-1, -1};

    private ImageDecoding() {
    }

    /**
     * Pixel dimensions via the memo cache: read from the header, and, when that
     * fails and the header is not the whole file, from the full bytes.
     *
     * @return {@code {width, height}}, both {@code -1}, when unknowable
     */
    static long[] size(ImageProbe image) throws IOException {
        // One memo key for all checks, so the dimensions are read at most once per probe.
        return (long[]) image.memo("imagecheck:size", () -> {
            long[] size = tryReadSize(image.header());
            // A complete header already is the whole file, so reading the full bytes again could
            // give nothing new.
            if (size[0] <= 0 && ! image.headerIsComplete()) {
                // the header alone did not give the size; try the full bytes
                size = tryReadSize(image.bytes());
            }
            return size;
        });
    }

    /**
     * Luminance grid for the luminance checks: {@code levels} is the luminance over a white
     * backdrop (plain luminance for an image without alpha), and {@code overBlack}, only for
     * an image with alpha, the luminance over a black backdrop.
     */
    record Gray(byte[] levels, byte[] overBlack, int width, int height) {
    }

    static Gray gray(ImageProbe image) throws IOException {
        return (Gray) image.memo("imagecheck:gray", () -> {
            long[] size = size(image);
            // Long products of the two sides cannot overflow. && binds tighter than ||, so the
            // progressive scan runs only above MAX_PROGRESSIVE_JPEG_PIXELS.
            if (size[0] <= 0 || size[1] <= 0 ||
                    size[0] * size[1] > MAX_DECODE_PIXELS ||
                    size[0] * size[1] > MAX_PROGRESSIVE_JPEG_PIXELS &&
                            mayBeProgressiveJpeg(image.header())) {
                return null;
            }
            // the real decode, once for the whole chain
            return decode(image.bytes());
        });
    }

    /**
     * Detects a potential progressive JPEG by scanning its segments: a progressive
     * frame header (SOF2, SOF6, SOF10 or SOF14) means progressive, any other frame
     * header means not. A truncated stream, a bad segment length, or scan data
     * appearing before a frame header is treated as progressive. Non-JPEG data
     * is not.
     */
    static boolean mayBeProgressiveJpeg(byte[] bytes) {
        if (bytes.length < 2 || (bytes[0] & 0xFF) != 0xFF || (bytes[1] & 0xFF) != 0xD8) {
            return false; // not a JPEG at all, not our concern
        }
        int p = 2;
        while (p + 1 < bytes.length) {
            if ((bytes[p] & 0xFF) != 0xFF) {
                return true; // no marker where one is expected, a broken file
            }
            int marker = bytes[p + 1] & 0xFF;
            // Advancing one byte leaves p on the next 0xFF, so runs of fill bytes are skipped one
            // at a time.
            if (marker == 0xFF) { // fill byte, skip the 0xff
                p++;
                continue;
            }
            if (marker == 0xC2 || marker == 0xC6 || marker == 0xCA || marker == 0xCE) { // progressive frame header
                return true;
            }
            // 0xC4 (DHT), 0xC8 (JPG) and 0xCC (DAC) share the range but are not frame headers.
            if (marker >= 0xC0 && marker <= 0xCF &&
                    marker != 0xC4 && marker != 0xC8 && marker != 0xCC) { // any other frame header
                return false;
            }
            if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                // TEM and RSTn carry no length
                p += 2;
                continue;
            }
            if (marker == 0xDA || marker == 0xD9) {
                return true; // start of scan or end of image without a frame header
            }
            // other segments carry a length
            if (p + 3 >= bytes.length) {
                return true; // truncated
            }
            // The length counts its own two bytes but not the marker. A length of 16 at p puts the
            // next marker at p + 18.
            int length = (bytes[p + 2] & 0xFF) << 8 | bytes[p + 3] & 0xFF;
            // A segment length must at least cover its own two bytes.
            if (length < 2) {
                return true;
            }
            p += 2 + length;
        }
        // Also reached when only a header prefix is scanned and it ends before any frame header.
        return true; // ran out without a frame header
    }

    private static long[] tryReadSize(byte[] bytes) throws IOException {
        try {
            return readSize(bytes);
        } catch (IOException | RuntimeException e) {
            return UNKNOWN;
        }
    }

    private static long[] readSize(byte[] bytes) throws IOException {
        if (bytes == null) {
            return UNKNOWN;
        }
        try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            ImageReader reader = reader(iis);
            if (reader == null) {
                return UNKNOWN;
            }
            try {
                reader.setInput(iis, true, true);
                return new long[] {reader.getWidth(0), reader.getHeight(0)};
            } finally {
                reader.dispose();
            }
        }
    }

    private static Gray decode(byte[] bytes) throws IOException {
        try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            ImageReader reader = reader(iis);
            if (reader == null) {
                return null;
            }
            try {
                reader.setInput(iis, true, true);
                // subsample while reading so the longer side decodes to at most MAX_SIDE pixels
                int step = (Math.max(reader.getWidth(0), reader.getHeight(0)) + MAX_SIDE - 1) / MAX_SIDE;
                ImageReadParam param = reader.getDefaultReadParam();
                param.setSourceSubsampling(Math.max(1, step), Math.max(1, step), 0, 0);
                return toGray(reader.read(0, param));
            } catch (IOException e) {
                return null; // a truncated or broken image cannot be decoded
            } finally {
                reader.dispose();
            }
        }
    }

    private static ImageReader reader(ImageInputStream iis) {
        if (iis == null) {
            return null;
        }
        Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
        return readers.hasNext() ? readers.next() : null;
    }

    /**
     * Decoded image to {@link Gray}.
     */
    static Gray toGray(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        boolean alpha = image.getColorModel().hasAlpha();
        byte[] levels = new byte[width * height];
        byte[] overBlack = alpha ? new byte[width * height] : null;
        if (image.getColorModel() instanceof IndexColorModel) {
            // palette images: read the colours through the colour model
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // getRGB yields non-premultiplied sRGB ARGB whatever the palette, hence false
                    // for premultiplied.
                    int argb = image.getRGB(x, y);
                    set(levels, overBlack, y * width + x,
                            luma(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF),
                            argb >>> 24, false);
                }
            }
            return new Gray(levels, overBlack, width, height);
        }
        // other images: read the samples from the raster
        Raster raster = image.getRaster();
        int bands = raster.getNumBands();
        // Alpha is taken as the last band.
        int colorBands = alpha ? bands - 1 : bands;
        // Reduces wider samples to 8 bits. A 16-bit 65535 shifts by 8 to 255.
        int colorShift = Math.max(0, raster.getSampleModel().getSampleSize(0) - 8);
        int alphaShift = alpha ? Math.max(0, raster.getSampleModel().getSampleSize(bands - 1) - 8) : 0;
        boolean premultiplied = image.isAlphaPremultiplied();
        int[] sample = new int[bands];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                raster.getPixel(x, y, sample);
                // With fewer than three colour bands, the first band is used as the grey value.
                int gray = colorBands >= 3 ? luma(sample[0], sample[1], sample[2]) : sample[0];
                set(levels, overBlack, y * width + x,
                        gray >> colorShift, alpha ? sample[bands - 1] >> alphaShift : 255, premultiplied);
            }
        }
        return new Gray(levels, overBlack, width, height);
    }

    private static int luma(int r, int g, int b) {
        // Integer weights summing to 1000, so white (255, 255, 255) stays 255.
        return (r * 299 + g * 587 + b * 114) / 1000;
    }

    private static void set(byte[] levels, byte[] overBlack, int i, int gray, int alpha, boolean premultiplied) {
        // A premultiplied grey value is already the pixel composited over black.
        int black = premultiplied ? gray : gray * alpha / 255;
        if (overBlack == null) {
            levels[i] = (byte) gray;
            return;
        }
        // with alpha: levels holds the pixel over white, overBlack the pixel over black
        levels[i] = (byte) Math.min(255, black + 255 - alpha);
        overBlack[i] = (byte) black;
    }
}
