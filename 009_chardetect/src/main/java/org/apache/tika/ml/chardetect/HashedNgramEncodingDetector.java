package org.apache.tika.ml.chardetect;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.tika.detect.EncodingResult;

/**
 * Charset detector over a {@link HashedNgramModel}.
 *
 * <p>The model's labels are charset names (a few spelled differently from Java's, see
 * {@link #toJavaCharsetName}); labels that resolve to the same charset share one output entry.</p>
 *
 * <p>When the model's top class is the {@code binary} label, the probe is still reported as text if it
 * looks like text (see {@link #isTextLikeUtf8}), using the best non-binary class as the top.</p>
 *
 * <p>Candidates are the model's distinct charsets ranked by their best logit; after the first, they are
 * emitted only within {@link #MARGIN_LOGITS} of the top logit, up to {@link #DEFAULT_TOP_K}.</p>
 *
 * @see HashedNgramModel
 */
public final class HashedNgramEncodingDetector {

    /** Classpath location of the compiled model. */
    public static final String DEFAULT_MODEL_RESOURCE =
            "/org/apache/tika/ml/chardetect/hashed-ngram.hng";

    /** Emit charsets within this many logits of the best. */
    public static final float MARGIN_LOGITS = 1.0f;

    /** Cap on candidate list length. */
    public static final int DEFAULT_TOP_K = 5;

    /** Label of the model's binary class. */
    static final String BINARY_LABEL = "binary";

    private final HashedNgramModel model;
    /** Distinct output charsets. */
    private final Charset[] charsets;
    /** Model labels, indexed by class. */
    private final String[] labels;
    /** Model class → charset index, -1 for the {@code binary} label. */
    private final int[] classToCharset;
    /** Model class of the {@code binary} label, -1 if the model has none. */
    private final int binaryClass;

    /** Per-thread inference scratch (logits + best-of-charset), sized once at construction. */
    private final ThreadLocal<Scratch> scratch;

    private static final class Scratch {
        final float[] logits;
        final float[] best;
        final int[] bestClass;

        Scratch(int nClasses, int nCharsets) {
            logits = new float[nClasses];
            best = new float[nCharsets];
            bestClass = new int[nCharsets];
        }
    }

    /** Detector over the shipped model; see {@link #loadDefaultModel()}. */
    public HashedNgramEncodingDetector() throws IOException {
        this(loadDefaultModel());
    }

    /** Detector over {@code model}; fails if a label is not a charset or there is more than one binary class. */
    public HashedNgramEncodingDetector(HashedNgramModel model) throws IOException {
        this.model = model;
        labels = model.getLabels();
        classToCharset = new int[labels.length];
        Map<String, Integer> byName = new LinkedHashMap<>();
        List<Charset> cs = new ArrayList<>();
        // Binary classes are counted so a model with several of them is rejected after the loop.
        int binary = 0, binaryIdx = -1;
        for (int c = 0; c < labels.length; c++) {
            if (BINARY_LABEL.equals(labels[c])) {
                classToCharset[c] = -1;
                binary++;
                binaryIdx = c;
                continue;
            }
            final Charset charset;
            try {
                charset = Charset.forName(toJavaCharsetName(labels[c]));
            } catch (IllegalArgumentException e) {
                throw new IOException("model label \"" + labels[c] + "\" is not a charset", e);
            }
            // Labels resolving to the same charset share its index
            Integer idx = byName.get(charset.name());
            if (idx == null) {
                idx = cs.size();
                byName.put(charset.name(), idx);
                cs.add(charset);
            }
            classToCharset[c] = idx;
        }
        if (binary > 1) {
            throw new IOException("model has more than one binary class");
        }
        binaryClass = binaryIdx;
        charsets = cs.toArray(new Charset[0]);
        final int nClasses = labels.length;
        final int nCharsets = charsets.length;
        // Scratch arrays are reused on every call, so each thread gets its own.
        scratch = ThreadLocal.withInitial(() -> new Scratch(nClasses, nCharsets));
    }

    /** Loads the model from {@link #DEFAULT_MODEL_RESOURCE}. */
    public static HashedNgramModel loadDefaultModel() throws IOException {
        InputStream in = HashedNgramEncodingDetector.class.getResourceAsStream(DEFAULT_MODEL_RESOURCE);
        if (in == null) {
            throw new IOException("charset model not found on classpath at " + DEFAULT_MODEL_RESOURCE);
        }
        try (InputStream stream = in) {
            return new HashedNgramModel(stream);
        }
    }

    /** The backing model. */
    public HashedNgramModel getModel() {
        return model;
    }

    /** Top charsets for {@code probe}; empty for null or empty input, when the model yields no logits, or
     *  when the {@code binary} class wins and the bytes fail the text-likeness check. */
    public List<EncodingResult> detect(byte[] probe) {
        if (probe == null || probe.length == 0) {
            return Collections.emptyList();
        }
        Scratch s = scratch.get();
        float[] logits = s.logits;
        if (!model.logits(probe, 0, probe.length, logits)) {
            return Collections.emptyList(); // no model input
        }
        // Ties go to the lowest class index because the comparison is strict.
        int top = argmax(logits, -1);
        if (top == binaryClass) {
            if (!isTextLikeUtf8(probe)) {
                return Collections.emptyList();
            }
            // Negative when binary is the only class.
            top = argmax(logits, binaryClass); // fall back to the best non-binary class
            if (top < 0) {
                return Collections.emptyList();
            }
        }
        float[] best = s.best;
        int[] bestClass = s.bestClass;
        Arrays.fill(best, Float.NEGATIVE_INFINITY);
        // Only the best class per charset is kept; the binary class is skipped by its -1 index.
        for (int c = 0; c < logits.length; c++) {
            int k = classToCharset[c];
            if (k >= 0 && logits[c] > best[k]) {
                best[k] = logits[c];
                bestClass[k] = c;
            }
        }
        // Both top-class cases leave top1 equal to the first pick's logit, so the first gap is 0.
        float top1 = logits[top];
        List<EncodingResult> out = new ArrayList<>(DEFAULT_TOP_K);
        for (int rank = 0; rank < DEFAULT_TOP_K; rank++) {
            int pick = -1;
            for (int k = 0; k < best.length; k++) {
                if (best[k] != Float.NEGATIVE_INFINITY && (pick < 0 || best[k] > best[pick])) {
                    pick = k;
                }
            }
            if (pick < 0) {
                break;
            }
            float gap = top1 - best[pick];
            // The top charset is always emitted; the rest only while they are within MARGIN_LOGITS
            // of it.
            if (rank > 0 && gap >= MARGIN_LOGITS) {
                break;
            }
            // Clearing the pick lets the next rank find the next-best charset.
            best[pick] = Float.NEGATIVE_INFINITY;
            // A gap of 0.25 logits gives confidence 0.75; the top gets 1.0.
            float conf = rank == 0 ? 1.0f : 1.0f - gap / MARGIN_LOGITS;
            // Reports the label of the class that gave the best logit, such as IBM420-rtl for
            // IBM420.
            out.add(new EncodingResult(charsets[pick], conf, labels[bestClass[pick]],
                    EncodingResult.ResultType.STATISTICAL));
        }
        return out;
    }

    private static int argmax(float[] logits, int skip) {
        int top = -1;
        for (int c = 0; c < logits.length; c++) {
            if (c != skip && (top < 0 || logits[c] > logits[top])) {
                top = c;
            }
        }
        return top;
    }

    /** True if the probe has no control bytes other than TAB, LF, FF, CR and ESC, and its high bytes form
     *  valid UTF-8 (no overlongs or surrogates); a sequence cut off at the end of the probe counts as valid. */
    static boolean isTextLikeUtf8(byte[] probe) {
        int n = probe.length;
        for (int i = 0; i < n;) {
            int b = probe[i] & 0xFF;
            if (b < 0x80) {
                // ESC is allowed so ISO-2022 text passes.
                if (b < 0x20 && b != '\t' && b != '\n' && b != 0x0C && b != '\r'
                    && b != 0x1B) {
                    return false;
                }
                i++;
                continue;
            }
            int len, lo = 0x80, hi = 0xBF;
            if (b >= 0xC2 && b <= 0xDF) {
                len = 2;
            } else if (b >= 0xE0 && b <= 0xEF) {
                len = 3;
                if (b == 0xE0) {
                    lo = 0xA0; // no overlongs
                } else if (b == 0xED) {
                    hi = 0x9F; // no surrogates
                }
            } else if (b >= 0xF0 && b <= 0xF4) {
                len = 4;
                if (b == 0xF0) {
                    lo = 0x90;
                } else if (b == 0xF4) {
                    hi = 0x8F;
                }
            } else {
                return false;
            }
            // A sequence cut off by the end of the probe is accepted
            int k = 1;
            for (; k < len; k++) {
                if (i + k >= n) {
                    // The probe may end mid-character, and nothing follows to check.
                    return true;
                }
                int c = probe[i + k] & 0xFF;
                if (c < lo || c > hi) {
                    return false;
                }
                // Only the second byte has the narrowed range; later continuation bytes take
                // 80..BF.
                lo = 0x80;
                hi = 0xBF;
            }
            i += len;
        }
        return true;
    }

    /* Maps model labels to Java charset names; other labels are used as they are. */
    static String toJavaCharsetName(String label) {
        switch (label) {
            // The direction suffix exists only in the labels; both forms resolve to one Java
            // charset.
            case "IBM420-ltr":
            case "IBM420-rtl":
                return "IBM420";
            case "IBM424-ltr":
            case "IBM424-rtl":
                return "IBM424";
            case "x-mac-cyrillic":
                return "x-MacCyrillic";
            case "windows-874":
                return "x-windows-874";
            default:
                return label;
        }
    }
}
