/*
 * Checks that getVipUrl appends md=home for "home" and falls back to md=other for an empty source.
 */
package com.calrilin.pdfconvert;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PdfConvertUrlTest {
    @Test
    public void getVipUrl() {
        assertEquals(PdfConvertUrl.FOXIT_VIP_PAGE + "?md=other", PdfConvertUrl.getVipUrl(""));
        assertEquals(PdfConvertUrl.FOXIT_VIP_PAGE + "?md=home", PdfConvertUrl.getVipUrl("home"));
    }
}
