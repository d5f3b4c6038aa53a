/*
 * Checks LogUtil.split, which cuts a message into chunks of the given length.
 */
package com.lantelix.commonlibrary.log;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    @Test
    public void split() {
        // Seven characters at 3 per chunk give abc, def and a short final g.
        assertEquals(Arrays.asList("abc", "def", "g"), LogUtil.split("abcdefg", 3));
        // The result equals cutting the text with its newlines removed: "abcdef" gives two full
        // chunks.
        assertEquals(Arrays.asList("abc", "def"), LogUtil.split("a\nbc\ndef\n", 3));
        // null and the empty string each yield one placeholder line instead of no chunks.
        assertEquals(Collections.singletonList("null"), LogUtil.split(null, 3));
        assertEquals(Collections.singletonList("[empty string,length 0]"), LogUtil.split("", 3));
    }
}
