package com.ld.lib_common.ui.view;

/**
 * Holds the one ErrorHandler; null until set.
 */
public class ErrorHandlerHolder {

    private static ErrorHandler errorHandler;

    public static ErrorHandler get() {
        return errorHandler;
    }

    /**
     * Replaces any earlier handler; passing null removes it.
     */
    public static void set(ErrorHandler handler) {
        errorHandler = handler;
    }
}
