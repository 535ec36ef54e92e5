package com.belmenix.muzodajnia.streaming.nanohttpdproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The proxy answers a player's seek with the byte range that its Range header asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the app class is not in the build yet
public class RangeTest {

    @Test
    public void rangeHeaderGivesStartEndAndLength() {
        Range closed = Range.fromHeaderValue("bytes=100-199");
        assertEquals(100, closed.getStart());
        assertEquals(199, closed.getEnd());
        assertEquals(100, closed.getLength());

        Range open = Range.fromHeaderValue("bytes=500-");
        assertEquals(500, open.getStart());
        assertEquals(-1, open.getLength());

        assertThrows(IllegalArgumentException.class, () -> Range.fromHeaderValue("items=0-1"));
        assertThrows(IllegalArgumentException.class, () -> Range.fromHeaderValue(""));
    }
}
