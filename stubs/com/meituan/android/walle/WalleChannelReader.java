/** Stand-in for Walle's public reader (com.meituan.android.walle.WalleChannelReader), not served by any registry: the channel from the app's own APK block. */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The channel of the app's own APK, or null when it has no block. */
    public static String getChannel(Context context) {
        e_2 info = l_2.b(context);
        return info == null ? null : info.a();
    }
}
