/**
 * Stand-in for Mars xlog's native appender (com.tencent.mars.xlog.Xlog), not served by any
 * registry: a plain-text file writer. appenderOpen opens logDir/nameprefix_yyyyMMdd.xlog (the day it
 * opens, named as Mars names it) for appending;
 * each message becomes one line "yyyy-MM-dd HH:mm:ss.SSS L/tag: msg" (L = V, D, I, W or E), kept in
 * a buffer until appenderFlush/appenderClose (or until the buffer fills). Messages also go to
 * android.util.Log while the console log is open or no appender is open.
 */
package com.tencent.mars.xlog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    /** Lets every message into the file. */
    public static final int LEVEL_ALL = 0;

    private static final int BUFFER_SIZE = 64 * 1024;
    private static final String LEVEL_LETTERS = "??VDIWE";

    private static final Object LOCK = new Object();
    private static volatile boolean consoleLogOpen = true;
    private static Writer writer;
    private static int fileLevel = LEVEL_ALL;

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    /**
     * Opens logDir/nameprefix_yyyyMMdd.xlog (creating logDir), closing an appender opened before.
     * Messages below level are kept out of the file. mode, cacheDir, cacheDays and pubKey are
     * accepted and not used: the file is written directly, unencrypted and never pruned.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                    String nameprefix, int cacheDays, String pubKey) {
        synchronized (LOCK) {
            closeWriter();
            fileLevel = level;
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(new File(dir, nameprefix + "_"
                                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".xlog"), true),
                        StandardCharsets.UTF_8), BUFFER_SIZE);
            } catch (IOException e) {
                writer = null;
            }
        }
    }

    @Override
    public void log(int priority, String tag, String msg) {
        boolean toConsole;
        synchronized (LOCK) {
            toConsole = consoleLogOpen || writer == null;
            // The file level is compared with android.util.Log priorities (VERBOSE 2 to ERROR 6),
            // not with Mars's own level numbers, which start at 0.
            if (writer != null && priority >= fileLevel) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                char letter = priority >= 0 && priority < LEVEL_LETTERS.length() ? LEVEL_LETTERS.charAt(priority) : '?';
                try {
                    writer.write(time + " " + letter + "/" + tag + ": " + msg + "\n");
                } catch (IOException ignored) {
                }
            }
        }
        if (toConsole) {
            android.util.Log.println(priority, tag, String.valueOf(msg));
        }
    }

    @Override
    public void appenderClose() {
        synchronized (LOCK) {
            closeWriter();
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (LOCK) {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
