package org.apache.tika.parser.pdf;

/**
 * Settings of a PDF parse, placed in the ParseContext. The tuning values of the bounding-box
 * output are null unless set, which means the extractor's defaults.
 */
public class PDFParserConfig {

    private boolean extractBoundingBoxes;

    private boolean extractBookmarksText;

    private Float yTolerance;

    private Float paragraphBreakMultiplier;

    private Float spaceWidthMultiplier;

    private Float defaultLineSpacing;

    private Float maxLineGap;

    /**
     * Hands the settings that the extractor itself applies to it.
     */
    void configure(PDF2XHTML pdf2XHTML) {
        pdf2XHTML.extractBookmarksText = extractBookmarksText;
    }

    public boolean isExtractBoundingBoxes() {
        return extractBoundingBoxes;
    }

    /**
     * On: one span with its box per line and a style block of the fonts; off: plain paragraphs.
     */
    public void setExtractBoundingBoxes(boolean extractBoundingBoxes) {
        this.extractBoundingBoxes = extractBoundingBoxes;
    }

    /**
     * On: the document's bookmarks follow the pages as nested lists.
     */
    public void setExtractBookmarksText(boolean extractBookmarksText) {
        this.extractBookmarksText = extractBookmarksText;
    }

    public Float getYTolerance() {
        return yTolerance;
    }

    public Float getParagraphBreakMultiplier() {
        return paragraphBreakMultiplier;
    }

    public Float getSpaceWidthMultiplier() {
        return spaceWidthMultiplier;
    }

    public Float getDefaultLineSpacing() {
        return defaultLineSpacing;
    }

    public Float getMaxLineGap() {
        return maxLineGap;
    }
}
