/*
 * Compares AdaptiveProbe with EvidenceProbe on a body of about 200 KB of ASCII lines that has
 * non-ASCII text only at its end. The test expects AdaptiveProbe to stop within the ASCII prefix,
 * and EvidenceProbe to reach the trailing text while staying short. Both readers must leave the
 * stream at its start.
 */
package org.apache.tika.ml.chardetect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.tika.io.TikaInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EvidenceProbeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 200 KB of ASCII lines, then {@code tail}. */
    private static byte[] body(byte[] lead, byte[] tail) {
        // lead comes first and counts towards the 200,000 bytes. The loop writes whole lines, so
        // the ASCII part can end up to one line past that size.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(lead);
        while (out.size() < 200_000) {
            out.writeBytes("The quick brown fox jumps over the lazy dog, line after line.\n"
                    .getBytes(StandardCharsets.US_ASCII));
        }
        out.writeBytes(tail);
        return out.toByteArray();
    }

    @Test
    public void findsTextPastThePrefixAndLeavesTheStreamAtItsStart() throws Exception {
        Charset koi8 = Charset.forName("KOI8-R");
        byte[] body = body(new byte[0],
                "Вчера вечером мы долго гуляли по старому парку и разговаривали о книгах.\n".getBytes(koi8));
        Path file = folder.newFile().toPath();
        Files.write(file, body);
        try (TikaInputStream tis = TikaInputStream.get(file)) {
            // With no markup, AdaptiveProbe stops after 4096 ASCII bytes, and the detector finds
            // no evidence there.
            assertTrue(new HashedNgramEncodingDetector().detect(AdaptiveProbe.read(tis, 4096, 16384)).isEmpty());
            byte[] probe = EvidenceProbe.read(tis, 4096, 16384);
            // The KOI8-R text lies past 200,000 bytes, yet the probe is expected to stay under
            // 8192 bytes and still let the detector pick KOI8-R.
            assertTrue(probe.length < 8192);
            assertEquals(koi8, new HashedNgramEncodingDetector().detect(probe).get(0).getCharset());
            // Reading everything after both probes returns the whole body, so each probe reset the
            // stream.
            assertArrayEquals(body, tis.readAllBytes());
        }
    }

    @Test
    public void noScanPastAPrefixWithAByteOrderMark() throws Exception {
        // A UTF-8 byte order mark leads the body.
        byte[] body = body(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF},
                "Вчера вечером мы долго гуляли.\n".getBytes(StandardCharsets.UTF_8));
        byte[] probe = EvidenceProbe.read(TikaInputStream.get(body), 4096, 16384);
        // With the mark present, the probe is expected to be exactly the 4096-byte content target,
        // with no scan for later text.
        assertEquals(4096, probe.length);
    }

    @Test
    public void markupDoesNotCountTowardsTheContentTarget() throws Exception {
        TikaInputStream tis = TikaInputStream.get("<p class=\"x\">abc</p>defgh".getBytes(StandardCharsets.US_ASCII));
        // Tags are not counted: "<p class=\"x\">" counts 0, "abc" counts 3, "</p>" counts 0, and
        // "d" is the fourth content byte, so reading stops after it.
        assertEquals("<p class=\"x\">abc</p>d", new String(AdaptiveProbe.read(tis, 4, 100), StandardCharsets.US_ASCII));
        // rawCap 5 reads only "<p cl". All of it lies inside a tag, so the loop ends when the
        // bytes run out, with no content counted.
        assertEquals("<p cl", new String(AdaptiveProbe.read(tis, 4, 5), StandardCharsets.US_ASCII));
        // reset in the finally block puts the stream back at its first byte.
        assertEquals('<', tis.read());
    }
}
