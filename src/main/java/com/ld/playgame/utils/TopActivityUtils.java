/*
 * Returns the first activity in the utility library's activity list that is not a LoginActivity,
 * or null when there is none.
 */
package com.ld.playgame.utils;

import android.app.Activity;

import com.ld.sdk.LoginActivity;

public class TopActivityUtils {

    public static Activity getTopActivity() {
        for (Activity activity : com.blankj.utilcode.util.ActivityUtils.getActivityList()) {
            if (activity instanceof LoginActivity) {
                continue;
            }
            return activity;
        }
        return null;
    }
}
