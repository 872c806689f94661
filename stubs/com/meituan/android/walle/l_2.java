/** Stand-in for Walle's channel reader (com.meituan.android.walle, obfuscated l_2 as its callers name it), not served by any registry: reads the channel block (see ChannelBlock) of the app's own package file. */
package com.meituan.android.walle;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class l_2 {

    /** The channel info of the app's own APK, or null when it is missing or has no block. */
    public static e_2 b(Context context) {
        String path = context.getApplicationInfo() != null ? context.getApplicationInfo().sourceDir : null;
        if (path == null) {
            path = context.getPackageCodePath();
        }
        if (path == null) {
            return null;
        }
        File apk = new File(path);
        if (!apk.isFile()) {
            return null;
        }
        try {
            return ChannelBlock.read(apk);
        } catch (IOException e) {
            return null;
        }
    }
}
