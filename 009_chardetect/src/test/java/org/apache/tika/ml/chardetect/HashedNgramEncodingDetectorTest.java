/*
 * Checks that HashedNgramEncodingDetector ranks the right charset first for short sentences in
 * each encoding listed, and that it returns nothing for input that gives no evidence.
 */
package org.apache.tika.ml.chardetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import org.apache.tika.detect.EncodingResult;
import org.junit.Test;

public class HashedNgramEncodingDetectorTest {

    @Test
    public void detectsTheEncodingsTheModelKnows() throws Exception {
        HashedNgramEncodingDetector detector = new HashedNgramEncodingDetector();
        // The same Cyrillic sentence appears as windows-1251 and as KOI8-R, and the same Chinese
        // sentence as GB18030 and as UTF-8. The detector must therefore tell encodings apart on
        // identical text, not by language alone.
        String[][] cases = {
            {"windows-1252", "Nous avons passé l'été à la campagne, près d'une rivière où les enfants se baignaient."},
            {"windows-1251", "Вчера вечером мы долго гуляли по старому парку и разговаривали о книгах."},
            {"KOI8-R", "Вчера вечером мы долго гуляли по старому парку и разговаривали о книгах."},
            {"ISO-8859-7", "Η γιαγιά μου μαγειρεύει κάθε Κυριακή για όλη την οικογένεια."},
            {"Shift_JIS", "私は毎朝早く起きて、駅まで歩いて行きます。電車の中では本を読みます。"},
            {"EUC-KR", "우리는 주말마다 공원에서 친구들과 함께 축구를 합니다."},
            {"GB18030", "我每天早上骑自行车去学校，路上可以看到很多树和花。"},
            {"UTF-8", "我每天早上骑自行车去学校，路上可以看到很多树和花。"},
            {"UTF-8", "Вчера вечером мы долго гуляли по старому парку."},
        };
        for (String[] c : cases) {
            Charset charset = Charset.forName(c[0]);
            List<EncodingResult> results = detector.detect(c[1].getBytes(charset));
            // The message names the charset and sentence, so a failure shows which case missed.
            assertEquals(c[0] + ": " + c[1], charset, results.get(0).getCharset());
        }
    }

    @Test
    public void nothingForEmptyAsciiOrBinaryInput() throws Exception {
        HashedNgramEncodingDetector detector = new HashedNgramEncodingDetector();
        assertTrue(detector.detect(new byte[0]).isEmpty());
        // Pure ASCII reads the same in any ASCII-compatible charset, so no result is expected.
        assertTrue(detector.detect("plain ASCII text, nothing else\n".getBytes(StandardCharsets.US_ASCII)).isEmpty());
        byte[] noise = new byte[4096];
        // A fixed seed gives the same 4096 random bytes on every run.
        new Random(1).nextBytes(noise);
        assertTrue(detector.detect(noise).isEmpty());
    }
}
