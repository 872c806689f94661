package com.ld.playgame

import android.widget.TextView
import com.ld.lib_common.application.PlayGameApplication
import com.ld.playgame.activity.SplashYunGameActivity
import com.ld.playgame.dialog.LoginDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartsAndAsksToSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() is PlayGameApplication)
        val activity = Robolectric.buildActivity(SplashYunGameActivity::class.java).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is LoginDialog } }
        assertEquals("云游戏", activity.findViewById<TextView>(R.id.tv_splash_title).text.toString())
    }
}
