package org.apache.tika.detect;

import java.nio.charset.Charset;

/**
 * One candidate charset of a detection, with its confidence and the label that gave it.
 */
public class EncodingResult {

    /** How the result was reached. */
    public enum ResultType {
        STATISTICAL
    }

    private final Charset charset;
    private final float confidence;
    private final String label;
    private final ResultType resultType;

    public EncodingResult(Charset charset, float confidence, String label, ResultType resultType) {
        this.charset = charset;
        this.confidence = confidence;
        this.label = label;
        this.resultType = resultType;
    }

    public Charset getCharset() {
        return charset;
    }

    public float getConfidence() {
        return confidence;
    }

    public String getLabel() {
        return label;
    }
}
