/**
 * Stand-in for Walle's channel block format (com.meituan.android.walle), not served by any
 * registry; shared by l_2 (read) and g_2 (write). The block is the ZIP end-of-central-directory
 * comment of the APK, holding UTF-8 JSON: {"channel":"...","extra":{"KEY":"VALUE",...}}, so the
 * file stays a valid zip. A comment that is not such a JSON object (none has a "channel" key)
 * means no block.
 */
package com.meituan.android.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Walle itself keeps the channel in the APK Signing Block, not in the zip comment; this stub reads
 * and writes the comment instead.
 */
final class ChannelBlock {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final int MAX_COMMENT = 0xFFFF;

    private ChannelBlock() {
    }

    /** The channel info in apk's block, or null when the file has none. */
    static e_2 read(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = findEocd(file);
            if (eocd < 0) {
                return null;
            }
            byte[] comment = new byte[(int) (file.length() - eocd - EOCD_SIZE)];
            file.seek(eocd + EOCD_SIZE);
            file.readFully(comment);
            try {
                JSONObject json = new JSONObject(new String(comment, StandardCharsets.UTF_8));
                if (!json.has("channel")) {
                    return null;
                }
                String channel = json.isNull("channel") ? null : json.getString("channel");
                Map<String, String> extra = new LinkedHashMap<>();
                JSONObject extraJson = json.optJSONObject("extra");
                if (extraJson != null) {
                    Iterator<String> keys = extraJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        extra.put(key, extraJson.isNull(key) ? null : extraJson.getString(key));
                    }
                }
                return new e_2(channel, extra);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /** Replaces apk's zip comment with a block holding channel and extra. */
    static void write(File apk, String channel, Map<String, String> extra) throws IOException {
        byte[] comment;
        try {
            JSONObject json = new JSONObject();
            json.put("channel", channel == null ? JSONObject.NULL : channel);
            JSONObject extraJson = new JSONObject();
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    extraJson.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            }
            json.put("extra", extraJson);
            comment = json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (comment.length > MAX_COMMENT) {
            throw new IOException("channel block too large: " + comment.length + " bytes");
        }
        if (!apk.isFile()) {
            throw new FileNotFoundException(apk.getPath());
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            long eocd = findEocd(file);
            if (eocd < 0) {
                throw new IOException("not a zip file: " + apk);
            }
            file.seek(eocd + EOCD_SIZE - 2);
            file.write(comment.length & 0xFF);
            file.write((comment.length >> 8) & 0xFF);
            file.write(comment);
            file.setLength(eocd + EOCD_SIZE + comment.length);
        }
    }

    /** Offset of the end-of-central-directory record whose comment runs to the end of file, or -1. */
    private static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_SIZE) {
            return -1;
        }
        int tail = (int) Math.min(length, EOCD_SIZE + MAX_COMMENT);
        byte[] buffer = new byte[tail];
        file.seek(length - tail);
        file.readFully(buffer);
        for (int i = tail - EOCD_SIZE; i >= 0; i--) {
            int signature = (buffer[i] & 0xFF) | (buffer[i + 1] & 0xFF) << 8
                    | (buffer[i + 2] & 0xFF) << 16 | (buffer[i + 3] & 0xFF) << 24;
            if (signature != EOCD_SIGNATURE) {
                continue;
            }
            int commentLength = (buffer[i + 20] & 0xFF) | (buffer[i + 21] & 0xFF) << 8;
            if (i + EOCD_SIZE + commentLength == tail) {
                return length - tail + i;
            }
        }
        return -1;
    }
}
