package org.apache.tika.ml.chardetect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Writes the shipped charset model, {@code hashed-ngram.hng}, from the sample passages in
 * {@code samples.txt} (test resources), each encoded with the JDK's charsets; the committed model is
 * this builder's output. From the module folder, after {@code mvn test-compile}:
 *
 * <pre>
 * java -cp target/test-classes:target/classes org.apache.tika.ml.chardetect.ModelBuilder \
 *     src/main/resources/org/apache/tika/ml/chardetect/hashed-ngram.hng
 * </pre>
 *
 * <p>The model is a smoothed byte-bigram likelihood per label: one order-2 table of {@code 1<<BITS}
 * hashed rows whose row holds, for each label, the log-probability of the bigrams that fall in it
 * (interpolated with the product of the label's byte frequencies), mean-pooled; the two dense layers
 * pass the pooled values through ({@code W1 = W2 = -I}, as log-probabilities are never positive).
 * The {@code binary} label learns from seeded random bytes and little-endian integers, and its output
 * sits {@code BINARY_BIAS} below the others.</p>
 */
public final class ModelBuilder {

    /** Labels and the sample languages each is encoded from. */
    private static final String[][] LABELS = {
        {"UTF-8", "fr de es ru el ja ko zh"},
        {"windows-1252", "fr de es"},
        {"windows-1251", "ru"},
        {"KOI8-R", "ru"},
        {"ISO-8859-7", "el"},
        {"Shift_JIS", "ja"},
        {"EUC-KR", "ko"},
        {"GB18030", "zh"},
        {HashedNgramEncodingDetector.BINARY_LABEL, ""},
    };

    private static final int ORDER = 2;
    private static final int BITS = 13;
    private static final int ROWS = 1 << BITS;
    /** Weight of the bigram counts against the byte-frequency product. */
    private static final double LAMBDA = 0.7;
    /** Add-beta smoothing of the byte frequencies. */
    private static final double BETA = 0.001;

    /** Output bias of the binary label: its samples are synthetic, so text is given the prior. */
    private static final float BINARY_BIAS = -1f;

    private ModelBuilder() {
    }

    public static void main(String[] args) throws IOException {
        Files.write(Paths.get(args[0]), build());
    }

    /** The model bytes. */
    static byte[] build() throws IOException {
        Map<String, String> passages = readSamples();
        int nc = LABELS.length;
        double[][] logp = new double[nc][];
        for (int c = 0; c < nc; c++) {
            List<byte[]> texts = new ArrayList<>();
            if (LABELS[c][0].equals(HashedNgramEncodingDetector.BINARY_LABEL)) {
                texts.add(binarySample());
            } else {
                for (String lang : LABELS[c][1].split(" ")) {
                    texts.add(encode(passages.get(lang), Charset.forName(LABELS[c][0])));
                }
            }
            logp[c] = logProbabilities(texts);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x484E4732); // HNG2
        out.writeInt(nc);
        for (String[] label : LABELS) {
            out.writeUTF(label[0]);
        }
        out.writeInt(1);
        out.writeInt(ORDER);
        out.writeInt(BITS);
        out.writeInt(nc);
        byte[] emb = new byte[ROWS * nc];
        for (int r = 0; r < ROWS; r++) {
            double max = 0;
            for (int c = 0; c < nc; c++) {
                max = Math.max(max, -logp[c][r]);
            }
            float scale = (float) (max / 127);
            out.writeFloat(scale);
            for (int c = 0; c < nc; c++) {
                emb[r * nc + c] = (byte) Math.round(logp[c][r] / scale);
            }
        }
        out.write(emb);
        out.writeInt(0); // column channels
        out.writeInt(0); // column window
        out.writeInt(0); // ascii orders
        out.writeInt(0); // count feature
        out.writeInt(1); // MEAN pooling
        out.writeInt(nc); // hidden
        writeNegativeIdentity(out, nc); // W1
        for (int i = 0; i < nc; i++) {
            out.writeFloat(0f); // b1
        }
        writeNegativeIdentity(out, nc); // W2
        for (String[] label : LABELS) {
            out.writeFloat(label[0].equals(HashedNgramEncodingDetector.BINARY_LABEL) ? BINARY_BIAS : 0f); // b2
        }
        out.flush();
        return bytes.toByteArray();
    }

    /** Passages of samples.txt by language; each follows a line "== lang". */
    private static Map<String, String> readSamples() throws IOException {
        Map<String, String> passages = new LinkedHashMap<>();
        try (InputStream in = ModelBuilder.class.getResourceAsStream("samples.txt")) {
            String lang = null;
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("== ")) {
                    lang = line.substring(3).trim();
                } else if (lang != null) {
                    passages.merge(lang, line, (a, b) -> a + "\n" + b);
                }
            }
        }
        return passages;
    }

    private static byte[] encode(String text, Charset charset) throws IOException {
        CharsetEncoder encoder = charset.newEncoder()
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .onMalformedInput(CodingErrorAction.REPORT);
        ByteBuffer b = encoder.encode(CharBuffer.wrap(text));
        byte[] out = new byte[b.remaining()];
        b.get(out);
        return out;
    }

    /** Seeded random bytes followed by little-endian integers of assorted sizes. */
    private static byte[] binarySample() {
        Random random = new Random(20240601L);
        byte[] noise = new byte[1 << 16];
        random.nextBytes(noise);
        ByteBuffer ints = ByteBuffer.allocate(1 << 14).order(ByteOrder.LITTLE_ENDIAN);
        while (ints.hasRemaining()) {
            ints.putInt(random.nextInt(1 << (1 + random.nextInt(24))));
        }
        byte[] all = new byte[noise.length + ints.capacity()];
        System.arraycopy(noise, 0, all, 0, noise.length);
        System.arraycopy(ints.array(), 0, all, noise.length, ints.capacity());
        return all;
    }

    /** Log-probability of each table row for one label, over the bigrams the model scores. */
    private static double[] logProbabilities(List<byte[]> texts) {
        double[] count = new double[ROWS];
        double[] unigram = new double[256];
        double n = 0;
        double bytes = 0;
        for (byte[] t : texts) {
            for (int i = 0; i < t.length; i++) {
                unigram[t[i] & 0xFF]++;
                bytes++;
                if (i + 1 < t.length && (nonText(t[i] & 0xFF) || nonText(t[i + 1] & 0xFF))) {
                    count[row((t[i] & 0xFF) | (t[i + 1] & 0xFF) << 8)]++;
                    n++;
                }
            }
        }
        for (int x = 0; x < 256; x++) {
            unigram[x] = (unigram[x] + BETA) / (bytes + 256 * BETA);
        }
        double[] backoff = new double[ROWS];
        double z = 0;
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 256; y++) {
                if (nonText(x) || nonText(y)) {
                    backoff[row(x | y << 8)] += unigram[x] * unigram[y];
                    z += unigram[x] * unigram[y];
                }
            }
        }
        double[] logp = new double[ROWS];
        for (int r = 0; r < ROWS; r++) {
            logp[r] = StrictMath.log(LAMBDA * count[r] / n + (1 - LAMBDA) * backoff[r] / z);
        }
        return logp;
    }

    /** The table row of a little-endian packed bigram, hashed as the model hashes it. */
    private static int row(long v) {
        return (int) ((v + (ORDER * 0x100000000000L)) * 0x9E3779B97F4A7C15L >>> (64 - BITS));
    }

    /** Bytes other than printable ASCII, tab, LF and CR, as the model counts them. */
    private static boolean nonText(int b) {
        return (b < 0x20 || b >= 0x7F) && b != 0x09 && b != 0x0A && b != 0x0D;
    }

    /** A row-major [n x n] matrix of -1 on the diagonal. */
    private static void writeNegativeIdentity(DataOutputStream out, int n) throws IOException {
        for (int r = 0; r < n; r++) {
            for (int c = 0; c < n; c++) {
                out.writeFloat(r == c ? -1f : 0f);
            }
        }
    }
}
