package app.util

import android.provider.Settings
import com.ld.lib_common.application.PlayGameApplication

/**
 * A missing setting reads as 0 and so counts as locked.
 */
object OrientationUtils {
    /**
     * True when the system's auto-rotate is off.
     */
    @JvmStatic
    fun isLocked(): Boolean = Settings.System.getInt(
        PlayGameApplication.instance.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0
    ) == 0
}
