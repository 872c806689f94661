/** Stand-in for the maker's cloud SDK base path helper (com.ld.cloud.sdk.base), not available. */
package com.ld.cloud.sdk.base.util;

import android.os.Environment;

public final class PathUtils {

    private PathUtils() {
    }

    /** The shared external storage root, e.g. /storage/emulated/0. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
