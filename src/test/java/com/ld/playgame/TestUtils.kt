package com.ld.playgame

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the main looper (and lets background threads work) until the condition holds. */
fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
    // Wall-clock time, because background threads run in real time, not on the looper's clock.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        assertTrue("condition not met in ${timeoutMillis}ms", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Moves the app's clock forward, running what falls due on the main looper. */
fun advance(millis: Long) {
    // In paused looper mode this moves the app's clock; tasks due later stay queued.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** The text that the latest toast shows in its view. */
fun toastText(): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
