/*
 * Fixed build facts: a release build with debugging off, plus application id, flavor and version
 * fields. As compile-time constants, they are inlined into the code that reads them.
 */
package app.apk;

public final class SdkBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ld.cloud.sdk.flavor";
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.ld.cloud.sdk.flavor";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "guanwang";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
