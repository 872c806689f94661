/*
 * Checks that starting the app under Robolectric leaves a PlayGameApplication with the cloud SDK's
 * path, the network base URL, the socket URL and ARouter already set up. It then opens the
 * manifest's launcher activity with that launch intent and runs the main looper until a
 * LoginDialog is among its fragments.
 */
package com.ld.playgame

import android.widget.TextView
import app.util.CommonUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ld.lib_common.application.PlayGameApplication
import com.ld.network.NetworkManager
import com.ld.playgame.activity.SplashYunGameActivity
import com.ld.playgame.dialog.LoginDialog
import com.ld.sdk_api.LdCloudSdkApi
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
    fun manifestLauncherStartsAfterEveryInitAndAsksToSignIn() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is PlayGameApplication)
        assertTrue(LdCloudSdkApi.instance().initPath.endsWith("log"))
        assertEquals(CommonUtils.getBaseUrl(), NetworkManager.config.baseUrl)
        assertEquals(CommonUtils.getBaseUrl().replaceFirst("https://", "wss://") + "ws?userId=", CommonUtils.getSocketUrl())
        ARouter.getInstance() // throws unless ARouter.init ran

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashYunGameActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(SplashYunGameActivity::class.java, launch).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is LoginDialog } }
        assertEquals("云游戏", activity.findViewById<TextView>(R.id.tv_splash_title).text.toString())
    }
}
