/*
 * Checks Range.fromHeaderValue: a closed range gives its start, its end and a length of end minus
 * start plus one (100 to 199 gives 100), an open range has length -1, and another unit or an empty
 * value throws IllegalArgumentException.
 */
package com.belmenix.muzodajnia.streaming.nanohttpdproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.belmenix.muzodajnia.AppTest;

import org.junit.Test;

/** The proxy answers a player's seek with the byte range that its Range header asks for. */
public class RangeTest extends AppTest {

    @Test
    public void rangeHeaderGivesStartEndAndLength() {
        Range closed = Range.fromHeaderValue("bytes=100-199");
        assertEquals(100, closed.getStart());
        assertEquals(199, closed.getEnd());
        assertEquals(100, closed.getLength());

        Range open = Range.fromHeaderValue("bytes=500-");
        assertEquals(500, open.getStart());
        // No end is given, so no length can be worked out and -1 is reported instead.
        assertEquals(-1, open.getLength());

        assertThrows(IllegalArgumentException.class, () -> Range.fromHeaderValue("items=0-1"));
        assertThrows(IllegalArgumentException.class, () -> Range.fromHeaderValue(""));
    }
}
