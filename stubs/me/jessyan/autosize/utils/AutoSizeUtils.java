/** Stand-in for the AndroidAutoSize library (me.jessyan.autosize), not served by any registry: unit conversion. */
package me.jessyan.autosize.utils;

import android.content.Context;

public final class AutoSizeUtils {

    private AutoSizeUtils() {
    }

    /** Converts dp to px with the context's current (possibly adapted) density. */
    public static int dp2px(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
