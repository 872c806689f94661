/*
 * Adds the fullscreen and keep-screen-on flags to the activity's window.
 */
package com.ld.lib_common.helper

import android.app.Activity
import android.view.WindowManager

object FullScreenHelper {
    @JvmStatic
    fun setImmersive(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
