package org.apache.tika.parser.xmp;

import org.apache.tika.utils.TikaDates;

/**
 * Normalizes XMP date strings to the form used for metadata values.
 */
public final class XmpDates {

    /**
     * Private constructor keeps this a static-only utility; it is never instantiated.
     */
    private XmpDates() {
    }

    /**
     * Normalizes an XMP date string using Tika's shared date parsing.
     *
     * @param xmpDateString raw XMP property value
     * @return the metadata string produced by {@link TikaDates#toMetadataString(String)}
     */
    public static String normalize(String xmpDateString) {
        // All normalization is delegated, so XMP dates follow the same rules as other Tika date
        // values.
        return TikaDates.toMetadataString(xmpDateString);
    }
}
