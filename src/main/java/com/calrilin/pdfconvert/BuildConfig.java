package com.calrilin.pdfconvert;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calrilin.pdfconvert";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tongyong";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.0.3714.61b03";
  public static final boolean IS_DEBUG = false;
}
