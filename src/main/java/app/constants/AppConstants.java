/*
 * Holds app-wide constants. The four getters do not return a field directly: each runs a stored
 * string through CharMirror.mirrorChars, which reverses and mirrors its characters.
 */
package app.constants;

public final class AppConstants {
    public static final String CONFIG_A = "";

    public static final String CONFIG_B = "";

    /**
     * Not final, so any code can reassign it at runtime, and it is not inlined into callers the
     * way the final Strings are.
     */
    public static String CONFIG_C = "";

    public static final String CONFIG_D = "";

    public static final int CONFIG_INT_E = 121212;
    public static final String CONFIG_F = "";

    public static final int CONFIG_INT_G = 2;

    public static final String CONFIG_H = "";

    public static final String CONFIG_I = "";

    public static final String VIP_LABEL = "VIP";

    public static final String CONFIG_M = "";

    public static final int CONFIG_INT_N = 100;
    public static final int CONFIG_INT_O = 400;

    public static final int CONFIG_INT_P = 10;
    public static final int CONFIG_INT_Q = 21;

    public static final String CONFIG_R = "";

    public static final String CONFIG_S = "";

    public static final String CONFIG_T = "";

    private static final String CONFIG_U = "";

    private static final String CONFIG_V = "";

    private static final String CONFIG_W = "";

    private static final String CONFIG_X = "";

    public static final int[] CONFIG_INT_ARRAY = {};

    /**
     * Four slots. final fixes only the array reference, so any caller can still overwrite the
     * elements.
     */
    public static final String[] CONFIG_STRING_ARRAY = {"", "", "", ""};


    public static String getConfigA() {
        return CharMirror.mirrorChars(CONFIG_A);
    }

    public static String getConfigB() {
        return CharMirror.mirrorChars(CONFIG_B);
    }

    /**
     * Reads the private CONFIG_U, not CONFIG_C, before mirroring.
     */
    public static String getConfigC() {
        return CharMirror.mirrorChars(CONFIG_U);
    }

    public static String getConfigD() {
        return CharMirror.mirrorChars(CONFIG_W);
    }
}
