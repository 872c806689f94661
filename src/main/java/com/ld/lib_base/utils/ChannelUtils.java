/*
 * Reads the channel extra-info map attached to the application, stores CHANNEL_ID and
 * SUN_CHANNEL_ID in PreferenceStore, and derives static flags from the pair. init must run before
 * any flag is read, because only loadChannelIds sets them. The getters and most public checks read
 * the persisted ids on every call and fall back to defaults when nothing was stored.
 * isSpecialChannel mixes both sources: a persisted-id test and three flags set at init.
 */
package com.ld.lib_base.utils;

import android.app.Application;

import com.meituan.android.walle.e_2;
import com.meituan.android.walle.g_2;
import com.meituan.android.walle.l_2;

import java.io.File;
import java.util.Map;

import storage.PreferenceStore;

/**
 * @description: 渠道区分（通过文件特殊标识）
 */

public class ChannelUtils {
    /**
     * Each flag starts false and is only ever set to true, at init; they stay false when the map
     * lacks SUN_CHANNEL_ID or CHANNEL_ID.
     */
    public static boolean isSunChannel16801;
    public static boolean isInChannelRange;
    public static boolean isTimeSlotChannel;
    public static boolean isChannel12107;
    public static boolean isChannel16210;
    public static boolean isChannel16212;
    public static boolean isChannel16213;
    public static boolean isChannel16900_16901;

    public static boolean isInChannelGroup;

    public static void init(Application application) {
        loadChannelIds(application);
    }

    /**
     * 通过读取walle配置的channelID，设置channelId的值
     *
     * @param application context
     */
    private static void loadChannelIds(Application application) {
        // Takes the info object returned by l_2.b for this application; the map from its b()
        // carries the ids.
        e_2 channelInfo = l_2.b(application);
        if (channelInfo != null) {
            Map<String, String> extraInfo = channelInfo.b();
            // SUN_CHANNEL_ID is the gating key; if CHANNEL_ID is absent, the null check below
            // skips everything.
            if (extraInfo != null && !extraInfo.isEmpty() && extraInfo.containsKey("SUN_CHANNEL_ID")) {
                String channelIdStr = extraInfo.get("CHANNEL_ID");
                String sunChannelIdStr = extraInfo.get("SUN_CHANNEL_ID");
                if (channelIdStr != null && sunChannelIdStr != null) {
                    // A non-numeric value throws NumberFormatException out of init before anything
                    // is persisted.
                    int channelId = Integer.parseInt(channelIdStr);
                    int sunChannelId = Integer.parseInt(sunChannelIdStr);
                    // Persisting lets getChannelId and getSunChannelId return these values on
                    // later calls and launches.
                    PreferenceStore.getInstance().putInt("channel_id", channelId);
                    PreferenceStore.getInstance().putInt("sun_channel_id", sunChannelId);
                    if (sunChannelId == 16210) {
                        isChannel16210 = true;
                    }
                    if (sunChannelId == 16212) {
                        isChannel16212 = true;
                    }
                    if(sunChannelId == 16213){
                        isChannel16213 = true;
                    }
                    // Example: sun id 16215 sets both isTimeSlotChannel and isInChannelGroup;
                    // 16209 sets only isTimeSlotChannel, because isInGroup16210 starts at 16210.
                    isTimeSlotChannel = isInGroup16209(sunChannelId);
                    isInChannelGroup = isInGroup16210(channelId, sunChannelId);
                    isChannel12107 = isChannel12100_12107(channelId, sunChannelId);
                    // Two ranges: 16201 to 16208, or 16220 and above. For example, 16205 and 16250
                    // are true, while 16209 and 16219 are false.
                    isInChannelRange = (sunChannelId >= 16201 && sunChannelId <= 16208) || sunChannelId >= 16220;
                    isChannel16900_16901 = channelId == 16900 && sunChannelId == 16901;
                }
            }
        }
        // Runs even when no map was read, so it sees the id persisted by an earlier launch, or the
        // default 17901.
        if (getSunChannelId() == 16801) {
            isSunChannel16801 = true;
        }
    }

    /**
     * 将渠道信息写入到文件中
     */
    public static boolean writeChannelInfo(Application application, File file) {
        // Writes the a() and b() values of the same info object into file through g_2.a. It
        // returns false when there is no info or the write throws.
        e_2 channelInfo = l_2.b(application);
        try {
            if (channelInfo != null) {
                g_2.a(file, channelInfo.a(), channelInfo.b());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getChannelId() {
        // 17900 is returned when no channel id was ever stored.
        return PreferenceStore.getInstance().getInt("channel_id", 17900);
    }

    public static int getSunChannelId() {
        // 17901 is returned when no sun channel id was ever stored.
        return PreferenceStore.getInstance().getInt("sun_channel_id", 17901);
    }

    public static boolean isChannel16200_16223() {
        int channelId = getChannelId();
        int sunChannelId = getSunChannelId();
        return channelId == 16200 && sunChannelId == 16223;
    }

    public static boolean isChannel16200_16220() {
        int channelId = getChannelId();
        int sunChannelId = getSunChannelId();
        return channelId == 16200 && sunChannelId == 16220;
    }

    public static boolean isChannel16200_Range() {
        int channelId = getChannelId();
        int sunChannelId = getSunChannelId();
        // Because && binds tighter than ||, sun id 16275 matches under any channel id.
        return (channelId == 16200 && (sunChannelId >= 16209 && sunChannelId <= 16218)) || sunChannelId == 16275;
    }

    public static boolean isChannel15600_Group() {
        int channelId = getChannelId();
        int sunChannelId = getSunChannelId();
        // Because && binds tighter than ||, channel 14900 matches with any sun id. Channel 15600
        // needs one of the five listed sun ids.
        return channelId == 15600 && (sunChannelId == 15606 || sunChannelId == 15608 || sunChannelId == 15609 || sunChannelId == 15611 || sunChannelId == 15613) || (channelId == 14900);
    }

    public static boolean isChannel15600_Group2() {
        int channelId = getChannelId();
        int sunChannelId = getSunChannelId();
        return channelId == 15600 && (sunChannelId == 15607 || sunChannelId == 15610 || sunChannelId == 15612);
    }

    public static boolean isChannel15100_15158() {
        int channelId = getChannelId();
        int sunChannelId = getSunChannelId();
        return channelId == 15100 && sunChannelId == 15158;
    }

    public static boolean isSpecialChannel() {
        int channelId = getChannelId();
        int sunChannelId = getSunChannelId();
        // The 16200/16220 pair comes from preferences; the three flags come from init, so before
        // init only the pair can match.
        if (channelId == 16200 && sunChannelId == 16220 || isChannel16210 || isChannel16213 || isChannel16212) {
            return true;
        }
        return false;
    }


    private static boolean isInGroup16209(int sunChannelId) {
        if ((sunChannelId >= 16209 && sunChannelId <= 16218) || sunChannelId == 16275) {
            return true;
        }
        return false;
    }

    private static boolean isChannel12100_12107(int channelId, int sunChannelId) {
        if (channelId == 12100 && sunChannelId == 12107) {
            return true;
        }
        return false;
    }

    private static boolean isInGroup16210(int channelId, int sunChannelId) {
        // The three branches together cover 16210 to 16218 plus 16275; for example, 16212 gives
        // true and 16219 gives false.
        if (sunChannelId >= 16210 && sunChannelId <= 16214) {
            return true;
        } else if (sunChannelId >= 16215 && sunChannelId <= 16218) {
            return true;
        } else if (sunChannelId == 16275) {
            return true;
        }
        return false;
    }

}
