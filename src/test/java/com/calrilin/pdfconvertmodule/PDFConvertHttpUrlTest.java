/*
 * Checks that getVipUrl appends an md query parameter to FOXIT_VIP_PAGE, using "other" for null
 * and the given value otherwise.
 */
package com.calrilin.pdfconvertmodule;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PDFConvertHttpUrlTest {
    @Test
    public void getVipUrl() {
        assertEquals(PDFConvertHttpUrl.FOXIT_VIP_PAGE + "?md=other", PDFConvertHttpUrl.getVipUrl(null));
        assertEquals(PDFConvertHttpUrl.FOXIT_VIP_PAGE + "?md=convert", PDFConvertHttpUrl.getVipUrl("convert"));
    }
}
