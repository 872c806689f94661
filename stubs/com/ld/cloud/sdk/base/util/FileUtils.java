/** Stand-in for the maker's cloud SDK base file helper (com.ld.cloud.sdk.base), not available: a small working replacement. */
package com.ld.cloud.sdk.base.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Entries of dir (files and folders) that the filter accepts; with recursive, also those of
     * every sub-folder, each folder visited once even through links. Empty when dir is not a
     * readable folder.
     */
    public static List<File> listFiles(String dir, FileFilter filter, boolean recursive) {
        List<File> result = new ArrayList<>();
        if (dir != null) {
            collect(new File(dir), filter, recursive, result, new HashSet<>());
        }
        return result;
    }

    private static void collect(File dir, FileFilter filter, boolean recursive, List<File> out,
                                Set<String> seen) {
        try {
            if (!seen.add(dir.getCanonicalPath())) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (filter == null || filter.accept(child)) {
                out.add(child);
            }
            if (recursive && child.isDirectory()) {
                collect(child, filter, true, out, seen);
            }
        }
    }

    /** Length in bytes, 0 when the file does not exist. */
    public static long getFileLength(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** The file's length for display: B, KB, MB or GB (two decimals above bytes). */
    public static String getFileSize(File file) {
        long bytes = file == null ? 0 : file.length();
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }

    public static String getFileName(File file) {
        return file == null ? null : file.getName();
    }

    /** Lower-case hex MD5 of the content, or null when the file can't be read. */
    public static String getFileMd5(File file) {
        if (file == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            SdkLogger.log("getFileMd5 failed for " + file + ": " + e);
            return null;
        }
    }

    /** The name's part after the last dot, without the dot; "" when there is none. */
    public static String getExtension(File file) {
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
