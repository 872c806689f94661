package com.ld.lib_common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ld.lib_common";
  @Deprecated
  public static final String PACKAGE_NAME = "com.ld.lib_common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "20";
}
