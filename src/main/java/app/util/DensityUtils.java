/*
 * Converts dp to px with the system density; for example, 10 dp at density 3 is 30 px.
 */
package app.util;

import android.content.res.Resources;

/**
 * dp与px换算
 */
public class DensityUtils {

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
