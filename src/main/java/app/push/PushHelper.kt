package app.push

import com.ld.lib_base.utils.LogUtils

/**
 * No push SDK is part of this program, so there is nothing to start.
 */
object PushHelper {
    @JvmStatic
    fun init() {
        // Only logs, so it may be called at any time and any number of times.
        LogUtils.i("PushHelper", "no push service")
    }
}
