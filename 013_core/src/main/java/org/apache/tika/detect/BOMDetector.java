package org.apache.tika.detect;

/**
 * Finds a leading byte-order mark.
 */
public final class BOMDetector {

    private BOMDetector() {
    }

    /**
     * The length of the UTF-8, UTF-16 or UTF-32 byte-order mark at the start of {@code b}, else 0.
     */
    public static int bomLength(byte[] b) {
        if (startsWith(b, 0xEF, 0xBB, 0xBF)) {
            return 3;
        }
        // UTF-32LE before UTF-16LE, whose mark it begins with.
        if (startsWith(b, 0x00, 0x00, 0xFE, 0xFF) || startsWith(b, 0xFF, 0xFE, 0x00, 0x00)) {
            return 4;
        }
        if (startsWith(b, 0xFE, 0xFF) || startsWith(b, 0xFF, 0xFE)) {
            return 2;
        }
        return 0;
    }

    private static boolean startsWith(byte[] b, int... mark) {
        if (b.length < mark.length) {
            return false;
        }
        for (int i = 0; i < mark.length; i++) {
            if ((b[i] & 0xFF) != mark[i]) {
                return false;
            }
        }
        return true;
    }
}
