package com.mitanex.b12schoolbus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mitanex.b12schoolbus";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.3.4";
  public static final int VERSION_CODE = 29;
}
