package com.ld.lib_base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ld.lib_base";
  @Deprecated
  public static final String PACKAGE_NAME = "com.ld.lib_base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "20";
}
