/*
 * Drives the splash screen's update step against a local GameServer that is started once for the
 * class, then has pointAppHere called on it; stopServer shuts it down and clears the
 * playgame.server system property. The tests cover an update whose close button is hidden and that
 * downloads and installs, an update that can be closed, no offer or an older one, denied storage
 * access, and SelectDialog's countdown. Each test starts signed out with the update dialog's APK
 * folder reset to the new app's external cache, launches the splash activity and waits for
 * UpdateDialogFragment or LoginDialog. Robolectric shows no permission screen and runs no started
 * service, so askStorage answers requests by hand and the download service is built by hand.
 */
package com.ld.playgame

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ld.lib_common.manage.UserManager
import com.ld.lib_common.ui.fragment.UpdateDialogFragment
import com.ld.lib_common.ui.view.NumberProgressBar
import com.ld.lib_common.ui.view.SelectDialog
import com.ld.playgame.activity.SplashYunGameActivity
import com.ld.playgame.dialog.LoginDialog
import com.liulishuo.filedownloader.services.FileDownloadService
import gameserver.GameServer
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    companion object {
        /**
         * One server serves every test in the class, so an offer set by one test stays until
         * another test replaces or withdraws it; this is why the no-update test withdraws first.
         */
        private val server = GameServer()

        @BeforeClass @JvmStatic
        fun startServer() { server.start(); server.pointAppHere() }

        @AfterClass @JvmStatic
        fun stopServer() { server.shutdown(); System.clearProperty("playgame.server") }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * One MiB where byte i is i*31 mod 251 cast to a signed byte, e.g. index 5 gives 155, stored
     * as -101. Since 251 is prime and 31 is not a multiple of it, the pattern repeats only every
     * 251 bytes, so a copy cut short or shifted by any other amount no longer matches.
     */
    private val apk = ByteArray(1 shl 20) { (it * 31 % 251).toByte() }
    /**
     * The order matters: askStorage compares the requested names as an array, so the request must
     * list write before read.
     */
    private val storage = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    @Before
    fun signedOut() {
        // With no stored user, each launch ends at LoginDialog once the update step is over.
        UserManager.getInstance().clearUser()
        // Each test's app stands for a new process, where this is computed from that app on first use.
        UpdateDialogFragment.apkDirectory = app.externalCacheDir.toString() + "/leidian_save/apk/"
    }

    /**
     * setup() takes the activity through create, start and resume; nothing is waited for here, so
     * callers wait through updateDialog or waitUntil.
     */
    private fun launch(): SplashYunGameActivity = Robolectric.buildActivity(SplashYunGameActivity::class.java).setup().get()

    private fun updateDialog(activity: FragmentActivity): UpdateDialogFragment {
        waitUntil { activity.supportFragmentManager.fragments.any { it is UpdateDialogFragment } }
        // single() also fails the test if more than one update dialog was added.
        return activity.supportFragmentManager.fragments.filterIsInstance<UpdateDialogFragment>().single()
    }

    /** Clicks OK, checks that storage is asked for, and gives every permission [result]. */
    private fun askStorage(activity: FragmentActivity, ok: View, result: Int) {
        // The last request is compared by identity, so the wait ends only once the click has made
        // a new request, even one that asks for the same permissions.
        val before = shadowOf(activity).lastRequestedPermission
        ok.performClick()
        waitUntil { shadowOf(activity).lastRequestedPermission !== before }
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(storage, request.requestedPermissions)
        // Robolectric records the permission request as a started activity; clearing it keeps the
        // later nextStartedActivity checks for the install and settings intents from reading it.
        shadowOf(app).clearNextStartedActivities() // the system's permission screen
        // Granting in the shadow app makes later permission checks agree with the result passed
        // on; on denial nothing is granted, so the checks still report denied.
        if (result == PERMISSION_GRANTED) shadowOf(app).grantPermissions(*storage)
        // Every permission gets the same result, e.g. PERMISSION_DENIED for both; advance(0) then
        // runs whatever that result posted to the main looper without moving the clock.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(storage.size) { result })
        advance(0)
    }

    @Test
    fun newerVersionDownloadsWithProgressAndInstalls() {
        // In these calls the number is the offered version (6370 here, 100 in the test that treats
        // it as older), 2.1.0 is the name shown in the title, the text is the release notes, true
        // goes with the hidden close button, and apk is the file served.
        server.offerUpdate("com.ld.playgame", 6370, "2.1.0", "修复已知问题\n优化画质", true, apk)
        val activity = launch()
        val view = updateDialog(activity).requireView()
        assertEquals("新版本V2.1.0", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("修复已知问题\n优化画质", view.findViewById<TextView>(R.id.tv_update_info).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_close).visibility)

        ShadowStatFs.registerStats(app.externalCacheDir, 10_000, 10_000, 10_000) // the device's free space
        askStorage(activity, view.findViewById(R.id.btn_ok), PERMISSION_GRANTED)
        // FileDownloader starts its service (shared-process mode, filedownloader.properties); Android would run it.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        val service = shadowOf(app).nextStartedService
        assertEquals("FileDownloader runs in-process only with process.non-separate=true in assets/filedownloader.properties",
            FileDownloadService.SharedMainProcessService::class.java.name, service.component!!.className)
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, service).create().startCommand(0, 1)

        val bar = view.findViewById<NumberProgressBar>(R.id.npb)
        val seen = sortedSetOf<Int>()
        // Each pass moves the clock 10 ms and records the bar's progress; the loop ends when the
        // install intent is started, with a 30-second limit because the whole MiB must arrive
        // first.
        waitUntil(30_000) { advance(10); seen += bar.progress; shadowOf(app).peekNextStartedActivity() != null }
        // Seeing only 0 and 100 would mean no progress update arrived during the download, so at
        // least one value strictly between them is required.
        assertTrue("progress never moved: $seen", seen.any { it in 1..99 })
        assertEquals("安装", view.findViewById<TextView>(R.id.btn_ok).text.toString())
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(Uri.parse("content://com.ld.playgame.fileprovider/apk/leidian_save/apk/com.ld.playgame20.apk"), install.data)
        // The file on disk must equal the offered bytes exactly, which the pattern in apk makes
        // sensitive to any lost or moved chunk.
        assertArrayEquals(apk, File(app.externalCacheDir, "leidian_save/apk/com.ld.playgame20.apk").readBytes())
        // nextStartedActivity already removed the install intent above, so any further started
        // activity would be a second install.
        assertNull("installed twice", shadowOf(app).nextStartedActivity)
    }

    @Test
    fun optionalUpdateCanBeClosedAndSignInFollows() {
        server.offerUpdate("com.ld.playgame", 6370, "2.1.0", "新功能", false, apk)
        val activity = launch()
        val close = updateDialog(activity).requireView().findViewById<View>(R.id.iv_close)
        assertEquals(View.VISIBLE, close.visibility)
        // Closing must hand over to sign-in; the wait fails after 20 seconds if LoginDialog never
        // appears.
        close.performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is LoginDialog } }
        assertFalse(activity.supportFragmentManager.fragments.any { it is UpdateDialogFragment })
    }

    @Test
    fun noUpdateOrAnOlderVersionGoesOnToSignIn() {
        server.withdrawUpdate()
        // null stands for no offer at all and 100 for an offer below the app's version; each pass
        // launches a new activity in the same app.
        for (older in listOf(null, 100)) {
            if (older != null) server.offerUpdate("com.ld.playgame", older, "1.0", "旧版本", false, apk)
            val activity = launch()
            waitUntil { activity.supportFragmentManager.fragments.any { it is LoginDialog } }
            assertFalse("version $older", activity.supportFragmentManager.fragments.any { it is UpdateDialogFragment })
        }
    }

    @Test
    fun deniedStorageExplainsOrOffersTheSettingsPage() {
        server.offerUpdate("com.ld.playgame", 6370, "2.1.0", "新功能", false, apk)
        val activity = launch()
        val dialog = updateDialog(activity)
        val ok = dialog.requireView().findViewById<View>(R.id.btn_ok)
        fun selects() = dialog.childFragmentManager.fragments.filterIsInstance<SelectDialog>()

        // Denied, but Android may ask again: a toast explains.
        storage.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        // Clears toasts from earlier steps so toastText reads only the one this denial shows.
        ShadowToast.reset()
        askStorage(activity, ok, PERMISSION_DENIED)
        assertEquals("请授权访问存储空间权限，否则App无法更新", toastText())
        // selects looks only among the update dialog's child fragments, where no SelectDialog may
        // appear while Android can still ask.
        assertTrue(selects().isEmpty())

        // Denied for good: one dialog offers the app's settings page.
        storage.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        // The same OK button asks again; with the rationale now off for both permissions, this
        // denial counts as final.
        askStorage(activity, ok, PERMISSION_DENIED)
        // single() fails if the first denial already left a dialog or this one added more than
        // one.
        val select = selects().single().requireView()
        assertEquals("请授权访问存储空间权限，否则App无法更新", select.findViewById<TextView>(R.id.tvTitle).text.toString())
        val right = select.findViewById<TextView>(R.id.btn_right)
        assertEquals("去设置", right.text.toString())
        right.performClick()
        // The right button must close the dialog as well as open the settings page.
        waitUntil { selects().isEmpty() }
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.parse("package:com.ld.playgame"), settings.data)
    }

    @Test
    fun selectDialogCountdownDisablesItsButtonUntilItEnds() {
        // A bare FragmentActivity is enough because SelectDialog is shown directly, without the
        // splash flow.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var clicks = 0
        // A resource text is looked up before the dialog is shown.
        val dialog = SelectDialog(true, true).setTitle("确认退出游戏？").setMessageRes(R.string.common_storage_permission_dialog)
            .setRightText("确定").setRightClickListener { clicks++ }.setCountdown(false, 3000)
        dialog.show(activity.supportFragmentManager, "select")
        waitUntil { dialog.isShowing }
        assertEquals("请授权访问存储空间权限，否则App无法更新", dialog.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
        val right = dialog.requireView().findViewById<TextView>(R.id.btn_right)
        assertFalse(right.isEnabled)
        // While counting, the button shows its text followed by a single digit of seconds and s in
        // brackets.
        assertTrue(right.text.toString(), right.text.matches(Regex("确定 \\(\\ds\\)")))
        // A click while the button is disabled must not reach the listener, which clicks staying 0
        // below confirms.
        right.performClick()
        // At 1500 ms of the 3000 ms countdown the button is still off; after the next 1500 ms it
        // is on again with its plain text.
        advance(1500)
        assertFalse(right.isEnabled)
        advance(1500)
        assertTrue(right.isEnabled)
        assertEquals("确定", right.text.toString())
        assertEquals(0, clicks)
        // Now the click counts once and dismisses the dialog, which advance(0) lets the posted
        // work finish.
        right.performClick()
        advance(0)
        assertEquals(1, clicks)
        assertFalse(dialog.isShowing)
    }
}
