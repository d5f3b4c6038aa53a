/*
 * Checks that extractCustomAttributes maps the children of cas:attributes by their name without
 * prefix. A single value becomes a string and repeated elements become a list in document order;
 * cas:user, outside attributes, is not included. An unclosed attributes element gives an empty
 * map.
 */
package com.fx.reader.accountmodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class XmlUtilTest {
    @Test
    public void extractCustomAttributes() {
        Map<String, Object> map = XmlUtil.extractCustomAttributes(
                "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\"><cas:authenticationSuccess>"
                        + "<cas:user>u</cas:user><cas:attributes><cas:userId>42</cas:userId>"
                        + "<cas:role>a</cas:role><cas:role>b</cas:role><cas:role>c</cas:role>"
                        + "</cas:attributes></cas:authenticationSuccess></cas:serviceResponse>");
        assertEquals(2, map.size());
        assertEquals("42", map.get("userId"));
        assertEquals(Arrays.asList("a", "b", "c"), map.get("role"));
        assertTrue(XmlUtil.extractCustomAttributes("<a><attributes><x>1</x></a>").isEmpty());
    }
}
