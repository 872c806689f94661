/** Stand-in for Walle's channel writer (com.meituan.android.walle, obfuscated g_2 as its callers name it), not served by any registry: writes the channel block (see ChannelBlock) into an APK. */
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class g_2 {

    /** Stores channel and extraInfo in apk's zip comment, replacing any comment there. */
    public static void a(File apk, String channel, Map<String, String> extraInfo) throws IOException {
        ChannelBlock.write(apk, channel, extraInfo);
    }
}
