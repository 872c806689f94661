/** Stand-in for the file-log library's entry point (logging.LogManager) used by app.util.LogUtils, not served by any registry: passes messages at or above the set level to one FileLogPrinter. */
package logging;

import fileprinter.FileLogPrinter;

public final class LogManager {

    /** The level of messages sent through log(String). */
    private static final int DEFAULT_MESSAGE_LEVEL = 3;

    private static volatile int level;
    private static volatile FileLogPrinter printer;

    private LogManager() {
    }

    /** Messages below level are dropped; Integer.MIN_VALUE lets every message through. */
    public static void init(int level, FileLogPrinter printer) {
        LogManager.level = level;
        LogManager.printer = printer;
    }

    /** Writes message as one line through the printer; dropped before init. */
    public static void log(String message) {
        FileLogPrinter current = printer;
        if (current == null || DEFAULT_MESSAGE_LEVEL < level) {
            return;
        }
        current.println(message);
    }
}
