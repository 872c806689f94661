/*
 * Posts work to the main thread through one Handler shared by every implementer; post and
 * postDelayed both end in postAtTime.
 */
package app.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public interface MainThreadPoster {
    /**
     * Interface fields are implicitly static and final, so all implementers share this one
     * main-looper Handler.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    default Handler getHandler() {
        return mainHandler;
    }

    default boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        // Negative delays are clamped: -500 becomes 0 and the task runs as soon as possible.
        long delay = delayMillis < 0 ? 0 : delayMillis;
        return postAtTime(runnable, SystemClock.uptimeMillis() + delay);
    }

    // tasks are tagged with this object so clearCallbacks() can remove them together
    default boolean postAtTime(Runnable runnable, long uptimeMillis) {
        return mainHandler.postAtTime(runnable, this, uptimeMillis);
    }

    default void removeCallbacks(Runnable runnable) {
        // This removes pending posts of the Runnable whichever poster queued them, not just this
        // one's.
        mainHandler.removeCallbacks(runnable);
    }

    default void clearCallbacks() {
        mainHandler.removeCallbacksAndMessages(this);
    }
}
