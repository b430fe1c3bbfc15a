package org.apache.tika.parser.xmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XmpDatesTest {

    @Test
    public void dateTimeWithOffsetIsGivenInUtc() {
        assertEquals("2024-03-04T23:15:30Z", XmpDates.normalize("2024-03-05T01:15:30.25+02:00"));
    }

    @Test
    public void dateOnlyIsMidnightUtc() {
        assertEquals("2024-03-05T00:00:00Z", XmpDates.normalize("2024-03-05"));
    }

    @Test
    public void textThatIsNoDateGivesNull() {
        assertNull(XmpDates.normalize("last Tuesday"));
        assertNull(XmpDates.normalize("2024-02-30"));
    }
}
