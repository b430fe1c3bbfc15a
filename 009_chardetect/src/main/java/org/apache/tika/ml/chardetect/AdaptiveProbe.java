package org.apache.tika.ml.chardetect;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.apache.tika.io.TikaInputStream;

/**
 * Reads the leading probe of a stream: enough bytes to hold {@code contentTarget} bytes of content, where
 * the bytes of markup tags ({@code <...>}) do not count as content, but never more than {@code rawCap}
 * bytes. The stream is left at its start.
 */
public final class AdaptiveProbe {

    private AdaptiveProbe() {
    }

    public static byte[] read(TikaInputStream tis, int contentTarget, int rawCap) throws IOException {
        tis.mark(rawCap);
        try {
            byte[] buf = new byte[rawCap];
            int n = IOUtils.read(tis, buf, 0, rawCap);
            int content = 0;
            int end = 0;
            boolean inTag = false;
            while (end < n && content < contentTarget) {
                byte b = buf[end++];
                if (b == '<') {
                    inTag = true;
                } else if (inTag) {
                    inTag = b != '>';
                } else {
                    content++;
                }
            }
            return Arrays.copyOf(buf, end);
        } finally {
            tis.reset();
        }
    }
}
