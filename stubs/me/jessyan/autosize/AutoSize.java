/** Stand-in for the AndroidAutoSize library (me.jessyan.autosize), not served by any registry: scales each activity's density to a design size. */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Registers lifecycle callbacks once per process. On each activity's creation and start, it sets
 * that activity's density so the chosen side spans the design size and keeps the system font
 * scale. The side is width unless CustomAdapt says otherwise, and the size is a fixed 360 dp
 * unless CustomAdapt gives a positive one. Cancelled classes get the system density instead.
 */
public final class AutoSize {
    private static final float DEFAULT_SIZE_IN_DP = 360f;

    private static boolean initialized;

    private AutoSize() {
    }

    public static synchronized void checkAndInit(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                adapt(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Again on start, as the density may have been reset or changed by another activity.
                adapt(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void adapt(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // Font scale chosen by the user, kept on top of whatever density is used.
        float fontScale = system.density == 0 ? 1f : system.scaledDensity / system.density;
        float density;
        if (AutoSizeConfig.getInstance().getExternalAdaptManager().isCancelAdapt(activity.getClass())) {
            density = system.density;
        } else {
            boolean baseOnWidth = true;
            float sizeInDp = DEFAULT_SIZE_IN_DP;
            if (activity instanceof CustomAdapt) {
                baseOnWidth = ((CustomAdapt) activity).isBaseOnWidth();
                float custom = ((CustomAdapt) activity).getSizeInDp();
                if (custom > 0) {
                    sizeInDp = custom;
                }
            }
            int sidePx = baseOnWidth ? metrics.widthPixels : metrics.heightPixels;
            if (sidePx <= 0) {
                return;
            }
            density = sidePx / sizeInDp;
        }
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
