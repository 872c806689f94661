package app.util

import android.os.SystemClock
import java.util.concurrent.TimeUnit

/**
 * The app's one throttle: true means the call came too soon after the last one let through under
 * the same key, so the caller drops it.
 */
object FrequencyUtils {
    private val lastTimes = HashMap<String, Long>()

    @JvmStatic
    @JvmOverloads
    fun check(key: String, window: Long, unit: TimeUnit = TimeUnit.SECONDS): Boolean {
        val now = SystemClock.elapsedRealtime()
        synchronized(lastTimes) {
            val last = lastTimes[key]
            if (last != null && now - last in 0 until unit.toMillis(window)) {
                return true
            }
            lastTimes[key] = now
        }
        return false
    }

    @JvmStatic
    fun check(window: Long): Boolean = check("default", window)
}
