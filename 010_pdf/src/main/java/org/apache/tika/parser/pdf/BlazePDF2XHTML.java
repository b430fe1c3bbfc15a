package org.apache.tika.parser.pdf;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.text.TextPosition;
import org.apache.tika.exception.TikaException;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Custom PDF2XHTML that outputs HTML with CSS styles and bounding boxes:
 * - Font styles dictionary output as CSS in <style> tags
 * - Text output within <p> tags with CSS class references
 * - Bounding boxes for each line using data-bbox attributes
 * - Line and segment identifiers for granular access
 * - Paragraph detection based on vertical line spacing
 */
class BlazePDF2XHTML extends PDF2XHTML {

    // Default configuration values
    private static final float DEFAULT_SPACE_WIDTH_MULTIPLIER = 0.3f;
    /**
     * Fallback used when a page has fewer than two lines, or when no gap between consecutive lines
     * falls inside the accepted range.
     */
    private static final float DEFAULT_LINE_SPACING_PT = 15.0f;
    /**
     * Line gaps of this size or larger are treated as outliers (column or section jumps) and left
     * out of the average spacing.
     */
    private static final float DEFAULT_MAX_LINE_GAP_PT = 50.0f;

    /**
     * Represents font information for styling
     */
    public static class FontInfo {
        /**
         * Every field must be non-null: equals and hashCode dereference them without null checks.
         */
        private final String fontFamily;
        private final float fontSize;
        private final String fontStyle;
        private final String fontWeight;
        private final String color;

        FontInfo(String fontFamily, float fontSize, String fontStyle, String fontWeight, String color) {
            this.fontFamily = fontFamily;
            this.fontSize = fontSize;
            this.fontStyle = fontStyle;
            this.fontWeight = fontWeight;
            this.color = color;
        }

        public String getFontFamily() { return fontFamily; }
        public float getFontSize() { return fontSize; }
        public String getFontStyle() { return fontStyle; }
        public String getFontWeight() { return fontWeight; }
        public String getColor() { return color; }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            FontInfo fontInfo = (FontInfo) obj;
            // Float.compare is used so that sizes such as -0.0 and 0.0, or NaN, compare the same
            // way hashCode's floatToIntBits groups them.
            return Float.compare(fontInfo.fontSize, fontSize) == 0 &&
                   fontFamily.equals(fontInfo.fontFamily) &&
                   fontStyle.equals(fontInfo.fontStyle) &&
                   fontWeight.equals(fontInfo.fontWeight) &&
                   color.equals(fontInfo.color);
        }

        @Override
        public int hashCode() {
            // Combines the same five fields that equals compares, so equal styles share one
            // dictionary entry and one CSS class.
            int result = fontFamily.hashCode();
            result = 31 * result + Float.floatToIntBits(fontSize);
            result = 31 * result + fontStyle.hashCode();
            result = 31 * result + fontWeight.hashCode();
            result = 31 * result + color.hashCode();
            return result;
        }

        /**
         * Generate CSS class definition for this font style
         */
        public String toCss(String className) {
            // Locale.ROOT keeps the decimal separator a dot, since a comma would break the CSS.
            return String.format(Locale.ROOT,
                ".%s { font-family: %s; font-size: %.1fpx; font-style: %s; font-weight: %s; color: %s; }",
                className, fontFamily, fontSize, fontStyle, fontWeight, color);
        }
    }

    /**
     * Represents character information with bounding box and font class
     */
    public static class CharWithBbox {
        private final String text;
        private final float x;
        private final float y;
        private final float width;
        private final float height;
        private final String fontClass;
        /**
         * The gap width taken from this character's font, which reconstructLineText uses to decide
         * whether to insert a space after it.
         */
        private final float spaceWidth;

        CharWithBbox(String text, float x, float y, float width, float height, String fontClass, float spaceWidth) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.fontClass = fontClass;
            this.spaceWidth = spaceWidth;
        }

        public String getText() { return text; }
        public float getX() { return x; }
        public float getY() { return y; }
        public float getWidth() { return width; }
        public float getHeight() { return height; }
        public String getFontClass() { return fontClass; }
        public float getSpaceWidth() { return spaceWidth; }
        /**
         * Right edge of the glyph, compared with the next character's X to measure the gap between
         * them.
         */
        public float getEndX() { return x + width; }
    }

    /**
     * Filled by writeString and cleared in startPage, so it holds only the current page's
     * characters.
     */
    private List<CharWithBbox> pageCharacters = new ArrayList<>();
    /**
     * LinkedHashMap keeps the order in which classes were assigned, so the CSS lists f1, f2, ...
     * in order.
     */
    private final Map<FontInfo, String> fontDictionary = new LinkedHashMap<>();
    /**
     * Starts at 1, so the first class name is "f1". The counter is never reset, so names stay
     * unique across pages.
     */
    private int fontCounter = 1;
    private int paragraphNumber = 0;
    private final ParseContext parseContext;

    // Configuration value accessors with fallback to defaults
    private float getYTolerance() {
        // The config is read from the ParseContext on each call, not from the constructor
        // argument, so values set in the context take effect.
        PDFParserConfig config = parseContext.get(PDFParserConfig.class);
        return config != null && config.getYTolerance() != null ?
            config.getYTolerance() :
            2.0f;
    }

    private float getParagraphBreakMultiplier() {
        PDFParserConfig config = parseContext.get(PDFParserConfig.class);
        return config != null && config.getParagraphBreakMultiplier() != null ?
            config.getParagraphBreakMultiplier() :
            1.5f;
    }

    private float getSpaceWidthMultiplier() {
        PDFParserConfig config = parseContext.get(PDFParserConfig.class);
        return config != null && config.getSpaceWidthMultiplier() != null ?
            config.getSpaceWidthMultiplier() :
            DEFAULT_SPACE_WIDTH_MULTIPLIER;
    }

    private float getDefaultLineSpacing() {
        PDFParserConfig config = parseContext.get(PDFParserConfig.class);
        return config != null && config.getDefaultLineSpacing() != null ?
            config.getDefaultLineSpacing() :
            DEFAULT_LINE_SPACING_PT;
    }

    private float getMaxLineGap() {
        PDFParserConfig config = parseContext.get(PDFParserConfig.class);
        return config != null && config.getMaxLineGap() != null ?
            config.getMaxLineGap() :
            DEFAULT_MAX_LINE_GAP_PT;
    }

    BlazePDF2XHTML(PDDocument document, ContentHandler handler, ParseContext context,
                   Metadata metadata, PDFParserConfig config) throws IOException {
        super(document, handler, context, metadata, config);
        this.parseContext = context;
    }

    /**
     * Process PDF document with HTML generation approach
     */
    public static void process(
            PDDocument document, ContentHandler handler, ParseContext context,
            Metadata metadata, PDFParserConfig config
    )
            throws SAXException, TikaException {

        BlazePDF2XHTML blazePDF2XHTML = null;

        try {
            // Create BlazePDF2XHTML instance
            blazePDF2XHTML = new BlazePDF2XHTML(document, handler, context, metadata, config);

            // Configure
            config.configure(blazePDF2XHTML);

            // The XHTML goes to the content handler; the plain text writer output is discarded
            blazePDF2XHTML.writeText(document, new Writer() {
                      @Override public void write(char[] cbuf, int off, int len) {}
                      @Override public void flush() {}
                      @Override public void close() {}
            });

        } catch (IOException e) {
            // SAX errors thrown inside PDFBox callbacks arrive wrapped in IOException. They are
            // unwrapped so callers see the original handler failure.
            if (e.getCause() instanceof SAXException) {
                throw (SAXException)e.getCause();
            }
            throw new TikaException("Unable to extract PDF content", e);
        }

        // Exceptions recorded during text extraction do not stop processing. Only the first one is
        // reported, after the whole document has been processed.
        if (null != blazePDF2XHTML && !blazePDF2XHTML.exceptions.isEmpty()) {
            throw new TikaException("Unable to extract PDF content", blazePDF2XHTML.exceptions.get(0));
        }

    }

    @Override
    protected void startPage(PDPage page) throws IOException {
        super.startPage(page);
        // Lines and paragraphs are built per page, so the state left from the previous page must
        // be dropped before collecting again.
        pageCharacters.clear();
        paragraphNumber = 0;
        try {
            xhtml.newline();
        } catch (SAXException e) {
            // Ignored: the newline is cosmetic only
        }
    }

    @Override
    protected void endPage(PDPage page) throws IOException {
        try {
            // Output must be written before super.endPage closes the page's element. Otherwise the
            // paragraphs would fall outside it.
            if (!pageCharacters.isEmpty()) {
                processPageCharacters();
            }
        } catch (SAXException e) {
            throw new IOException("SAX error processing page", e);
        }
        super.endPage(page);
    }

    @Override
    protected void writeString(String text, List<TextPosition> textPositions) throws IOException {
        // Collect characters only; output happens when the page ends
        if (textPositions == null || textPositions.isEmpty()) {
            return;
        }

        // Extract character positions and build character list
        for (TextPosition pos : textPositions) {
            // Positions with null or empty Unicode have no text to place and are skipped.
            if (pos != null && pos.getUnicode() != null && !pos.getUnicode().isEmpty()) {
                FontInfo fontInfo = extractFontInfo(pos);
                String fontClass = getFontClass(fontInfo);

                // Get space width - use getWidthOfSpace() or fall back to the character width
                float spaceWidth = pos.getWidthOfSpace();
                // Some fonts report a space width of zero or less. Without this fallback the space
                // threshold would be zero, and any positive gap would become a space.
                if (spaceWidth <= 0) {
                    // Default to character width as approximation
                    spaceWidth = pos.getWidth();
                }

                CharWithBbox charBbox = new CharWithBbox(
                    pos.getUnicode(),
                    pos.getX(),
                    pos.getY(),
                    pos.getWidth(),
                    pos.getHeight(),
                    fontClass,
                    spaceWidth
                );
                pageCharacters.add(charBbox);
            }
        }
    }

    @Override
    protected void writeParagraphStart() throws IOException {
        // We generate our own paragraph tags
    }

    @Override
    protected void writeParagraphEnd() throws IOException {
        // We generate our own paragraph tags
    }

    @Override
    protected void writeLineSeparator() throws IOException {
        // We handle line breaks and spans internally
    }


    /**
     * Process all characters on a page: group into lines, then paragraphs
     */
    private void processPageCharacters() throws SAXException, IOException {
        // Step 1: Group characters by line (based on Y position)
        Map<Float, List<CharWithBbox>> lineGroups = groupCharactersByLine(pageCharacters);

        // Step 2: Sort lines by Y position
        List<Map.Entry<Float, List<CharWithBbox>>> sortedLines = 
            lineGroups.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .collect(Collectors.toList());

        // Step 3: Group lines into paragraphs
        List<List<Map.Entry<Float, List<CharWithBbox>>>> paragraphs = 
            groupIntoParagraphs(sortedLines);

        // Step 4: Output paragraphs
        for (List<Map.Entry<Float, List<CharWithBbox>>> paragraph : paragraphs) {
            outputParagraph(paragraph);
        }
    }

    /**
     * Group characters by line based on Y position
     */
    private Map<Float, List<CharWithBbox>> groupCharactersByLine(List<CharWithBbox> chars) {
        Map<Float, List<CharWithBbox>> lineGroups = new LinkedHashMap<>();
        float yTolerance = getYTolerance();

        for (CharWithBbox charBbox : chars) {
            float charY = charBbox.getY();

            // Find if this character belongs to an existing line
            Float matchingY = null;
            // The first existing line within tolerance wins. The key stays the Y of the first
            // character on that line, so a line can drift by at most yTolerance from its seed. For
            // example, with tolerance 2.0 and seed Y 100.0, a character at 101.5 joins the line
            // but one at 102.5 starts a new one.
            for (Float existingY : lineGroups.keySet()) {
                if (Math.abs(existingY - charY) <= yTolerance) {
                    matchingY = existingY;
                    break;
                }
            }

            if (matchingY != null) {
                lineGroups.get(matchingY).add(charBbox);
            } else {
                List<CharWithBbox> newLine = new ArrayList<>();
                newLine.add(charBbox);
                lineGroups.put(charY, newLine);
            }
        }

        // Sort characters within each line by X position
        for (List<CharWithBbox> lineChars : lineGroups.values()) {
            // Content streams need not draw glyphs left to right, so each line is ordered by X
            // before gaps are measured.
            lineChars.sort((a, b) -> Float.compare(a.getX(), b.getX()));
        }

        return lineGroups;
    }

    /**
     * Group lines into paragraphs based on line spacing
     */
    private List<List<Map.Entry<Float, List<CharWithBbox>>>> groupIntoParagraphs(
            List<Map.Entry<Float, List<CharWithBbox>>> sortedLines) {
        
        if (sortedLines.isEmpty()) {
            return new ArrayList<>();
        }

        // Calculate average line spacing
        float avgSpacing = calculateAverageLineSpacing(sortedLines);
        // Example: line gaps of 12, 12 and 30 with the 50pt cap give an average of 18. With
        // multiplier 1.5 the threshold is 27, so the 30pt gap starts a new paragraph.
        float paragraphThreshold = avgSpacing * getParagraphBreakMultiplier();

        List<List<Map.Entry<Float, List<CharWithBbox>>>> paragraphs = new ArrayList<>();
        List<Map.Entry<Float, List<CharWithBbox>>> currentParagraph = new ArrayList<>();
        Float previousY = null;

        for (Map.Entry<Float, List<CharWithBbox>> line : sortedLines) {
            // Keys are sorted ascending, so the difference is never negative. A page with one line
            // yields a single paragraph.
            if (previousY != null && (line.getKey() - previousY) > paragraphThreshold) {
                // Large gap - start new paragraph
                if (!currentParagraph.isEmpty()) {
                    // A copy is stored because currentParagraph is cleared and reused for the next
                    // paragraph.
                    paragraphs.add(new ArrayList<>(currentParagraph));
                    currentParagraph.clear();
                }
            }

            currentParagraph.add(line);
            previousY = line.getKey();
        }

        // Add final paragraph
        if (!currentParagraph.isEmpty()) {
            paragraphs.add(currentParagraph);
        }

        return paragraphs;
    }

    /**
     * Calculate average line spacing for paragraph detection
     */
    private float calculateAverageLineSpacing(
            List<Map.Entry<Float, List<CharWithBbox>>> sortedLines) {
        
        float defaultSpacing = getDefaultLineSpacing();
        float maxGap = getMaxLineGap();

        if (sortedLines.size() < 2) {
            return defaultSpacing;
        }

        float totalSpacing = 0;
        int count = 0;

        for (int i = 1; i < sortedLines.size(); i++) {
            float gap = sortedLines.get(i).getKey() - sortedLines.get(i-1).getKey();
            // Zero gaps cannot occur between distinct keys, but values at or above maxGap are
            // excluded so that large jumps do not inflate the threshold.
            if (gap > 0 && gap < maxGap) { // Ignore outliers
                totalSpacing += gap;
                count++;
            }
        }

        return count > 0 ? totalSpacing / count : defaultSpacing;
    }

    /**
     * Output a paragraph with all its lines
     * Uses class attribute in spans for font, data-bbox with actual measurements, data-line for line, data-segment for segments
     */
    private void outputParagraph(
            List<Map.Entry<Float, List<CharWithBbox>>> lines) throws SAXException, IOException {

        // Output paragraph tag
        xhtml.startElement("p");
        xhtml.newline();

        // Line numbers restart at 0 in every paragraph, so data-line is only unique within its
        // <p>.
        int lineNumber = 0;

        // Output each line with span elements containing class, bbox, line, and segment data
        for (Map.Entry<Float, List<CharWithBbox>> line : lines) {
            List<CharWithBbox> lineChars = line.getValue();

            // Build line text with spacing
            String lineText = reconstructLineText(lineChars);

            // Calculate bounding box for the entire line
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            // Float.MIN_VALUE is the smallest positive float, not the most negative. Coordinates
            // in PDFBox text space are normally non-negative, so the max values are still set by
            // the loop.
            float maxX = Float.MIN_VALUE;
            float maxY = Float.MIN_VALUE;

            // Use the font class of the first character in the line
            String fontClass = lineChars.get(0).getFontClass();

            // Calculate actual bbox from character positions
            for (CharWithBbox c : lineChars) {
                minX = Math.min(minX, c.getX());
                minY = Math.min(minY, c.getY());
                maxX = Math.max(maxX, c.getEndX());
                maxY = Math.max(maxY, c.getY() + c.getHeight());
            }

            // Create span with class, bbox, line, and segment attributes
            // One span per line, so the segment is always 0
            AttributesImpl attrs = new AttributesImpl();
            attrs.addAttribute("", "class", "class", "CDATA", fontClass);

            // Actual bbox: x,y,width,height in PDF points
            String bbox = String.format(Locale.ROOT, "%.1f,%.1f,%.1f,%.1f",
                minX, minY, maxX - minX, maxY - minY);
            attrs.addAttribute("", "data-bbox", "data-bbox", "CDATA", bbox);

            // Data attributes for line and segment identification
            attrs.addAttribute("", "data-line", "data-line", "CDATA", String.valueOf(lineNumber));
            attrs.addAttribute("", "data-segment", "data-segment", "CDATA", "0");

            xhtml.startElement("span", attrs);
            xhtml.characters(sanitizeXMLText(lineText));
            xhtml.endElement("span");
            xhtml.newline();

            lineNumber++;
        }

        // Close paragraph
        xhtml.endElement("p");
        paragraphNumber++;
    }

    /**
     * Reconstruct line text with appropriate spacing based on character positions
     */
    private String reconstructLineText(List<CharWithBbox> lineChars) {
        if (lineChars.isEmpty()) {
            return "";
        }

        StringBuilder text = new StringBuilder();
        CharWithBbox prevChar = null;

        for (CharWithBbox c : lineChars) {
            if (prevChar != null) {
                // Check if there's a significant gap (indicating a space)
                float gap = c.getX() - prevChar.getEndX();
                // Example: with a space width of 2.5pt and multiplier 0.3, any gap over 0.75pt
                // inserts one space. Wider gaps still insert only one.
                float threshold = prevChar.getSpaceWidth() * getSpaceWidthMultiplier();

                if (gap > threshold) {
                    text.append(' ');
                }
            }

            text.append(c.getText());
            prevChar = c;
        }

        return text.toString();
    }

    /**
     * Sanitize text for XML output by replacing invalid XML characters
     */
    private String sanitizeXMLText(String text) {
        if (text == null) {
            return "";
        }

        // Replace invalid XML characters
        // Valid XML characters: #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
        StringBuilder sanitized = new StringBuilder();
        // This works on UTF-16 code units. A high surrogate followed by a low one is a character
        // above U+FFFF and is kept whole; a lone surrogate half becomes a space.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // Check if this character is valid in XML
            if (c == 0x9 || c == 0xA || c == 0xD ||
                (c >= 0x20 && c <= 0xD7FF) ||
                (c >= 0xE000 && c <= 0xFFFD)) {
                sanitized.append(c);
            } else if (Character.isHighSurrogate(c) && i + 1 < text.length()
                    && Character.isLowSurrogate(text.charAt(i + 1))) {
                sanitized.append(c).append(text.charAt(++i));
            } else {
                // Replace invalid characters with a space
                sanitized.append(' ');
            }
        }

        return sanitized.toString();
    }

    /**
     * Extract font information from TextPosition
     */
    private FontInfo extractFontInfo(TextPosition pos) {
        PDFont font = pos.getFont();
        String fontFamily = font != null && font.getName() != null ? font.getName() : "Unknown";

        // Remove subset prefix if present
        if (fontFamily.contains("+")) {
            fontFamily = fontFamily.substring(fontFamily.indexOf("+") + 1);
        }

        float fontSize = pos.getFontSizeInPt();

        // Determine font style and weight from font name
        String fontStyle = "normal";
        String fontWeight = "normal";

        String lower = fontFamily.toLowerCase(Locale.ROOT);
        // Style and weight are guessed only from substrings of the name. A font whose name lacks
        // these words is reported as normal even if it renders bold or italic.
        if (lower.contains("italic") || lower.contains("oblique")) {
            fontStyle = "italic";
        }
        if (lower.contains("bold")) {
            fontWeight = "bold";
        }

        // Default color (PDFBox doesn't easily provide color in TextPosition)
        String color = "#000000";

        return new FontInfo(fontFamily, fontSize, fontStyle, fontWeight, color);
    }

    /**
     * Get or create font class name for this font info
     */
    private String getFontClass(FontInfo fontInfo) {
        // The post-increment runs only when the style is new, so class numbers have no gaps.
        return fontDictionary.computeIfAbsent(fontInfo, k -> "f" + fontCounter++);
    }

    @Override
    protected void endDocument(PDDocument pdf) throws IOException {
        // Output CSS styles in <style> tag
        try {
            // The <style> element is written only once all pages are processed, because only then
            // is the font dictionary complete. It therefore appears after the content.
            if (!fontDictionary.isEmpty()) {
                outputCssStyles();
            }
        } catch (Exception e) {
            System.err.println("Warning: Failed to output CSS styles: " + e.getMessage());
        }

        super.endDocument(pdf);
    }

    /**
     * Output CSS styles for all font classes
     */
    private void outputCssStyles() throws IOException {
        try {
            StringBuilder css = new StringBuilder();
            css.append("\n");

            for (Map.Entry<FontInfo, String> entry : fontDictionary.entrySet()) {
                FontInfo fi = entry.getKey();
                String className = entry.getValue();
                // This builds the same rule text as FontInfo.toCss, with indentation and a newline
                // per class, so a change to one format should be matched in the other.
                css.append("  .").append(className).append(" { ");
                css.append("font-family: ").append(fi.getFontFamily()).append("; ");
                css.append("font-size: ").append(String.format(Locale.ROOT, "%.1f", fi.getFontSize())).append("px; ");
                css.append("font-style: ").append(fi.getFontStyle()).append("; ");
                css.append("font-weight: ").append(fi.getFontWeight()).append("; ");
                css.append("color: ").append(fi.getColor()).append("; ");
                css.append("}\n");
            }

            xhtml.startElement("style", "type", "text/css");
            xhtml.characters(css.toString());
            xhtml.endElement("style");
        } catch (SAXException e) {
            throw new IOException("Error outputting CSS styles", e);
        }
    }
}
