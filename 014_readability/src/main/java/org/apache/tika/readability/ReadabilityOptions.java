/*
 * Mutable holder of extraction settings: public setters return the same instance for chaining, and
 * package-private getters expose the values. The setters for the element budget, candidate count
 * and character threshold replace non-positive input with the defaults. maxTextScanned clamps
 * negatives to zero, and the remaining setters store their value as given.
 */
package org.apache.tika.readability;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Options for {@link Readability}.
 */
public final class ReadabilityOptions {
    /** Default element budget (unbounded). */
    public static final int DEFAULT_MAX_ELEMS_TO_PARSE = 0;
    /** Default top-candidate scan breadth. */
    public static final int DEFAULT_N_TOP_CANDIDATES = 5;
    /** Default minimum text length for a candidate block to be considered. */
    public static final int DEFAULT_CHAR_THRESHOLD = 500;

    /** DOM-element budget; 0 = unbounded. */
    private int maxElemsToParse = DEFAULT_MAX_ELEMS_TO_PARSE;
    /** Cap on the aggregate text scanned; 0 = unbounded. */
    private long maxTextScanned = 0;
    /**
     * Always positive, since the setter turns non-positive input back into 5.
     */
    private int nbTopCandidates = DEFAULT_N_TOP_CANDIDATES;
    /**
     * Always positive; non-positive input falls back to 500.
     */
    private int charThreshold = DEFAULT_CHAR_THRESHOLD;
    /**
     * Owned by this object: the setter copies entries in, so later changes to the caller's list
     * are not seen.
     */
    private final List<String> classesToPreserve = new ArrayList<>();
    private boolean keepClasses;
    private boolean disableJsonLd;
    private Pattern allowedVideoRegex;
    /**
     * Defaults to 0.0; any value, including a negative one, is stored unchanged.
     */
    private double linkDensityModifier;
    private String documentUri;

    /** @return this for chaining; 0 (or negative) means unbounded. */
    public ReadabilityOptions maxElemsToParse(int v) {
        // For example, maxElemsToParse(-3) stores 0, the unbounded value, so a negative budget is
        // never kept.
        this.maxElemsToParse = v > 0 ? v : DEFAULT_MAX_ELEMS_TO_PARSE;
        return this;
    }

    /** @return this for chaining; 0 (or negative) means unbounded. */
    public ReadabilityOptions maxTextScanned(long v) {
        // Math.max keeps 0 as the unbounded marker; for example, -10 becomes 0.
        this.maxTextScanned = Math.max(0, v);
        return this;
    }

    public ReadabilityOptions nbTopCandidates(int v) {
        // For example, nbTopCandidates(0) restores 5 rather than storing 0.
        this.nbTopCandidates = v > 0 ? v : DEFAULT_N_TOP_CANDIDATES;
        return this;
    }

    public ReadabilityOptions charThreshold(int v) {
        this.charThreshold = v > 0 ? v : DEFAULT_CHAR_THRESHOLD;
        return this;
    }

    public ReadabilityOptions classesToPreserve(List<String> v) {
        // Clearing first means each call replaces the list rather than appending to it; a null
        // argument throws from addAll after the clear, which leaves the list empty.
        this.classesToPreserve.clear();
        this.classesToPreserve.addAll(v);
        return this;
    }

    public ReadabilityOptions keepClasses(boolean v) {
        this.keepClasses = v;
        return this;
    }

    public ReadabilityOptions disableJsonLd(boolean v) {
        this.disableJsonLd = v;
        return this;
    }

    public ReadabilityOptions allowedVideoRegex(Pattern v) {
        this.allowedVideoRegex = v;
        return this;
    }

    public ReadabilityOptions linkDensityModifier(double v) {
        this.linkDensityModifier = v;
        return this;
    }

    public ReadabilityOptions documentUri(String v) {
        this.documentUri = v;
        return this;
    }

    int getMaxElemsToParse() {
        return maxElemsToParse;
    }

    long getMaxTextScanned() {
        return maxTextScanned;
    }

    int getNbTopCandidates() {
        return nbTopCandidates;
    }

    int getCharThreshold() {
        return charThreshold;
    }

    List<String> getClassesToPreserve() {
        // Returns the internal list itself, so changes made through it alter these options.
        return classesToPreserve;
    }

    boolean isKeepClasses() {
        return keepClasses;
    }

    boolean isDisableJsonLd() {
        return disableJsonLd;
    }

    Pattern getAllowedVideoRegex() {
        return allowedVideoRegex;
    }

    double getLinkDensityModifier() {
        return linkDensityModifier;
    }

    String getDocumentUri() {
        return documentUri;
    }
}
