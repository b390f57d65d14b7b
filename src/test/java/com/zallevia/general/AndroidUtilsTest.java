/*
 * Checks AndroidUtils.md5's output format against a known digest.
 */
package com.zallevia.general;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AndroidUtilsTest {
    @Test
    public void md5WritesTwoHexDigitsForEveryByte() {
        // The expected string has 32 characters, two hex digits for each of MD5's 16 bytes, so a
        // byte below 16 must keep its leading zero.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AndroidUtils.md5(""));
    }
}
