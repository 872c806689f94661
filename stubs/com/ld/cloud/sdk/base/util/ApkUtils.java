/**
 * Stand-in for the maker's cloud SDK base APK helper (com.ld.cloud.sdk.base), not available: reads
 * an APK's manifest with net.dongliu:apk-parser.
 */
package com.ld.cloud.sdk.base.util;

import android.content.Context;

import net.dongliu.apk.parser.ApkFile;
import net.dongliu.apk.parser.bean.ApkMeta;
import net.dongliu.apk.parser.bean.Icon;

import java.io.File;
import java.util.Locale;

public final class ApkUtils {

    private ApkUtils() {
    }

    public static class ApkInfo {
        /**
         * Raw bytes of the icon entry the manifest names (default density), as apk-parser reads it:
         * usually PNG/WebP, but binary XML for an adaptive icon. Null when there is none.
         */
        public final byte[] icon;
        /** The label, in the device's default locale when the APK has it. */
        public final String name;
        public final String packageName;
        public final String versionName;
        /** As written in the manifest, e.g. "21"; may be null. */
        public final String minSdkVersion;

        ApkInfo(byte[] icon, String name, String packageName, String versionName, String minSdkVersion) {
            this.icon = icon;
            this.name = name;
            this.packageName = packageName;
            this.versionName = versionName;
            this.minSdkVersion = minSdkVersion;
        }
    }

    /** The APK's manifest info, or null when the file can't be parsed. context is not used. */
    public static ApkInfo getApkInfo(Context context, File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ApkFile apk = new ApkFile(file)) {
            apk.setPreferredLocale(Locale.getDefault());
            ApkMeta meta = apk.getApkMeta();
            if (meta == null || meta.getPackageName() == null) {
                return null;
            }
            byte[] icon = null;
            try {
                Icon iconFile = apk.getIconFile();
                icon = iconFile == null ? null : iconFile.getData();
            } catch (Exception e) {
                SdkLogger.log("no icon for " + file + ": " + e);
            }
            return new ApkInfo(icon, meta.getLabel(), meta.getPackageName(), meta.getVersionName(),
                    meta.getMinSdkVersion());
        } catch (Exception e) {
            SdkLogger.log("can't parse " + file + ": " + e);
            return null;
        }
    }
}
