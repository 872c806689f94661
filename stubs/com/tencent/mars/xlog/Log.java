/** Stand-in for Mars xlog's Log facade (com.tencent.mars.xlog.Log), not served by any registry: forwards each message to the set LogImp, or to android.util.Log while none is set. */
package com.tencent.mars.xlog;

public class Log {

    /** What Log forwards to; priority is one of android.util.Log.VERBOSE .. ERROR. */
    public interface LogImp {
        /**
         * Mars's LogImp has one method per level, with caller details. This stub's has only this
         * one.
         */
        void log(int priority, String tag, String msg);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    /** Flushes and closes the open appender; later messages go only to the console. */
    public static void appenderClose() {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    /** Writes the buffered messages to the log file. */
    public static void appenderFlush(boolean isSync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }

    public static void v(String tag, String msg) {
        log(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.log(priority, tag, msg);
        } else {
            android.util.Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
