/*
 * Lets any class that can supply a Context read strings, drawables, colors and system services
 * directly. Each call goes through getContext() at the time it is made.
 */
package app.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public interface ContextHelper {
    Context getContext();
    default Resources getResources(){
        return getContext().getResources();
    }
    default String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    default String getString(@StringRes int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    default Drawable getDrawable(@DrawableRes int resId) {
        // ContextCompat smooths over API-level differences in loading drawables, colors and
        // services.
        return ContextCompat.getDrawable(getContext(), resId);
    }

    default @ColorInt
    int getColor(@ColorRes int color) {
        // Returns the resolved ARGB color value, not the resource id passed in.
        return ContextCompat.getColor(getContext(), color);
    }

    default <S> S getSystemService(Class<S> name) {
        return ContextCompat.getSystemService(getContext(), name);
    }
}
