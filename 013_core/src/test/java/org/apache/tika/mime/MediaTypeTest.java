/*
 * Checks that MediaType.parse returns null for text that is not a full type, for a parameter
 * without a value and for null, and that leading space and upper case still give a lowercase base
 * type.
 */
package org.apache.tika.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MediaTypeTest {

    @Test
    public void parseGivesNullForGarbage() {
        assertNull(MediaType.parse("not a type"));
        assertNull(MediaType.parse("text/"));
        assertNull(MediaType.parse("text/plain; charset"));
        assertNull(MediaType.parse(null));
        assertEquals("text/plain",
                MediaType.parse(" Text/Plain; charset=\"UTF-8\"").getBaseType().toString());
    }
}
