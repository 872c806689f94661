/*
 * Robolectric checks of shared UI helpers, all run on a plain FragmentActivity built for each
 * test. They cover image loading with no source, the clear icon of ClearEditText, the shake
 * detector, the top-activity lookup and the loading drawable. No server is involved: each test
 * drives its object directly and asserts on the views or counters it changes.
 */
package com.ld.playgame

import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ui.widget.RotatingLoadingDrawable
import com.ld.lib_common.ui.view.ClearEditText
import com.ld.playgame.utils.ShakeManagerHelper
import com.ld.playgame.utils.TopActivityUtils
import com.ld.sdk.LoginActivity
import image.ImageLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class SharedUiTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun imageLoaderShowsTheFallbackAndSkipsDestroyedActivities() {
        val view = ImageView(activity)
        // With a null source on a live activity, the view ends up with a ColorDrawable in
        // common_white.
        ImageLoader.load(activity, null, view)
        assertEquals(ContextCompat.getColor(activity, R.color.common_white), (view.drawable as ColorDrawable).color)

        // For an activity that has already been destroyed, the loader is expected to leave the
        // view without any drawable.
        val gone = Robolectric.buildActivity(FragmentActivity::class.java).setup().destroy().get()
        val untouched = ImageView(gone)
        ImageLoader.load(gone, null, untouched)
        assertNull(untouched.drawable)
    }

    @Test
    fun clearEditTextShowsItsIconWithTextAndFocusAndClearsOnTap() {
        val edit = ClearEditText(activity)
        edit.setText("13800138000")
        // compoundDrawables[2] is the right-hand drawable; it must appear only while there is text
        // and the view has focus.
        edit.onFocusChange(edit, true)
        assertNotNull(edit.compoundDrawables[2])
        edit.onFocusChange(edit, false)
        assertNull(edit.compoundDrawables[2])

        edit.onFocusChange(edit, true)
        // Measured and laid out at 600×100 so that a touch's x can be compared with the view's
        // right edge.
        edit.layoutParams = android.view.ViewGroup.LayoutParams(600, 100)
        edit.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        edit.layout(0, 0, 600, 100)
        val now = SystemClock.uptimeMillis()
        // A tap at x = 10, far from the icon, keeps the text. One at 600 - paddingRight - 2,
        // inside the icon at the right edge, clears the text and hides the icon.
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 50f, 0))
        assertEquals("13800138000", edit.text.toString())
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 600f - edit.paddingRight - 2, 50f, 0))
        assertEquals("", edit.text.toString())
        assertNull(edit.compoundDrawables[2])
    }

    @Test
    fun shakeNeedsSpeedAndSpacedSamples() {
        // An array so that the listener object can increment the count.
        val shakes = intArrayOf(0)
        val helper = ShakeManagerHelper(activity)
        helper.setOnShakeListener(object : ShakeManagerHelper.OnShakeListener {
            override fun onShake() {
                shakes[0]++
            }
        })
        fun sample(x: Float) = helper.onSensorChanged(
            SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(floatArrayOf(x, 0f, 0f)).build()
        )
        sample(0f)
        // Samples are spaced 60 ms apart. A change in x from 0 to 0.5 is too small to count; 0.5
        // to 100 is a shake.
        Thread.sleep(60)
        sample(0.5f)
        assertEquals(0, shakes[0])
        Thread.sleep(60)
        sample(100f)
        assertEquals(1, shakes[0])
        sample(-100f)
        assertEquals("a sample within 50 ms is ignored", 1, shakes[0])
    }

    @Test
    fun topActivitySkipsTheSignInScreen() {
        // The LoginActivity is built after activity, yet the lookup is expected to pass over it
        // and return activity.
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertSame(activity, TopActivityUtils.getTopActivity())
    }

    @Test
    fun loadingDrawableRunsUntilStopped() {
        val drawable = RotatingLoadingDrawable()
        drawable.start()
        assertTrue(drawable.isRunning)
        drawable.stop()
        assertFalse(drawable.isRunning)
    }
}
