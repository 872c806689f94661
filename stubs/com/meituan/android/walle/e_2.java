/** Stand-in for Walle's channel info (com.meituan.android.walle, obfuscated e_2 as its callers name it), not served by any registry: a channel and its extra key-value map. */
package com.meituan.android.walle;

import java.util.Map;

public class e_2 {
    private final String channel;
    private final Map<String, String> extraInfo;

    public e_2(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    /** The channel, or null when the block holds none. */
    public String a() {
        return channel;
    }

    /** The extra info; empty when the block holds none. */
    public Map<String, String> b() {
        return extraInfo;
    }
}
