/*
 * Empty class with no fields or methods; it holds no behavior.
 */
package com.calrilin.pdfconvert.util;

public class GlideAppUtil {
}
