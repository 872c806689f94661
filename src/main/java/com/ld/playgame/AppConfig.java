/*
 * Holds compile-time build constants: the debug flag, application id, build type, flavor, version
 * code and name, and an integer threshold.
 */
package com.ld.playgame;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ldyy.tencent.mf.uamld";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anqutuwei";
  public static final int VERSION_CODE = 6369;
  public static final String VERSION_NAME = "20";
  public static final int THRESHOLD = 50;
}
