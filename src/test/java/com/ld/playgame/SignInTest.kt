/*
 * Robolectric tests of phone sign-in through LoginDialog on the splash screen, and of
 * UserManager's session handling, against a local GameServer and AccountApiImpl. Before each test
 * the activity is set up and the test waits for it to open LoginDialog. After each test,
 * remainTimesCode is reset and the activity is torn down. Helpers type into the dialog's binding,
 * click, run the main looper and return the toast that was shown. lastCode gives the last code the
 * account layer holds for a phone, so a test can log in with it or with a wrong one.
 */
package com.ld.playgame

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ld.lib_common.manage.UserManager
import com.ld.playgame.activity.SplashYunGameActivity
import com.ld.playgame.dialog.LoginDialog
import com.ld.playgame.model.YunGameControlModel
import com.ld.sdk.account.AccountApiImpl
import gameserver.GameServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import storage.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        private val server = GameServer()

        @BeforeClass @JvmStatic
        fun startServer() { server.start(); server.pointAppHere() }

        @AfterClass @JvmStatic
        fun stopServer() { server.shutdown(); System.clearProperty("playgame.server") }
    }

    private val account = AccountApiImpl.getInstance()
    private lateinit var app: ActivityController<SplashYunGameActivity>
    private lateinit var dialog: LoginDialog
    /**
     * mBinding is read with !!, so these views work only while the dialog holds its binding.
     */
    private val views get() = dialog.mBinding!!

    /**
     * The first LoginDialog in the activity's fragment manager, or null while none has been added.
     */
    private fun loginDialog() = app.get().supportFragmentManager.fragments.filterIsInstance<LoginDialog>().firstOrNull()

    @Before
    fun openApp() {
        // UserManager is a singleton that outlives a test: each one starts with no stored user.
        UserManager.getInstance().clearUser()
        app = Robolectric.buildActivity(SplashYunGameActivity::class.java).setup()
        waitUntil { loginDialog() != null }
        dialog = loginDialog()!!
    }

    @After
    fun closeApp() {
        server.remainTimesCode = null
        app.pause().stop().destroy()
    }

    /** Clicks [view] and returns the toast it showed, or null. */
    private fun click(view: View): String? {
        ShadowToast.reset()
        view.performClick()
        // Runs the main looper until idle, so work posted by the click, including the toast, is
        // done before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return toastText()
    }

    private fun getCode(phone: String): String? {
        views.etPhone.setText(phone)
        return click(views.tvGetCode)
    }

    private fun login(code: String): String? {
        views.etVerification.setText(code)
        return click(views.tvLogin)
    }

    private fun signIn(phone: String) {
        getCode(phone)
        // Logs in with the code the account layer holds for this phone, so sign-in doesn't depend
        // on a guessed code.
        login(account.lastCode(phone)!!)
        assertTrue(UserManager.getInstance().isLoggedIn)
    }

    /**
     * Loading counts as shown when the dialog's root view has an ImageView child.
     */
    private fun loadingShown() = (dialog.view as ViewGroup).let { v -> (0 until v.childCount).any { v.getChildAt(it) is ImageView } }

    private fun assertSignedOut() {
        assertFalse(UserManager.getInstance().isLoggedIn)
        // A new UserManager reads from storage, so three nulls mean no stored user survived.
        val restored = UserManager()
        assertEquals(listOf(null, null, null), listOf(restored.userId, restored.userToken, restored.userName))
    }

    @Test
    fun signInFromStartStoresSessionUntilLogout() {
        val phone = "13812345678"
        // A valid request disables the button and starts a 60 s countdown; one second later the
        // button reads 59s.
        assertEquals("验证码已发送，请注意查收", getCode(phone))
        assertFalse(views.tvGetCode.isEnabled)
        assertEquals("重新获取(60s)", views.tvGetCode.text.toString())
        advance(1_000)
        assertEquals("重新获取(59s)", views.tvGetCode.text.toString())

        assertNull(login(account.lastCode(phone)!!))
        val user = UserManager.getInstance()
        assertTrue(user.isLoggedIn)
        assertFalse(loadingShown())
        // The session id becomes userId and the sign becomes the token. The name is the phone
        // number with its middle four digits masked, e.g. 138****5678.
        assertEquals(account.curSession.sessionId, user.userId)
        assertEquals(account.curSession.sign, user.userToken)
        assertEquals("138****5678", user.userName)
        // Each stored value must exist and must not contain the plain value, yet a fresh
        // UserManager reads all three back in full.
        val stored = listOf("key_user_id", "key_user_token", "key_user_name").map { PreferenceStore.getInstance().getString(it) }
        listOf(user.userId, user.userToken, user.userName).zip(stored).forEach { (plain, raw) ->
            assertTrue(raw != null && !raw.contains(plain))
        }
        val restored = UserManager()
        assertEquals(listOf(user.userId, user.userToken, user.userName), listOf(restored.userId, restored.userToken, restored.userName))

        // The dialog's 32-second timer hands over to the game client and closes the dialog.
        advance(32_000)
        waitUntil { loginDialog() == null }
        assertTrue(user.isLoggedIn)

        // Logout must clear the in-memory user, the stored user and the account session.
        user.logout()
        assertSignedOut()
        assertNull(account.curSession)
    }

    @Test
    fun closedDialogHandsItsQueuePositionToTheCaller() {
        val positions = mutableListOf<Int>()
        // Queue position 3 given to showDialog must be handed to the callback when the dialog is
        // dismissed.
        LoginDialog.showDialog(app.get().supportFragmentManager, "云游戏", 3) { positions += it }
        shadowOf(Looper.getMainLooper()).idle()
        LoginDialog.dismissDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, positions.last())
    }

    @Test
    fun shortOrNonPhoneNumberIsRefusedWithoutACode() {
        // A 10-digit number, and an 11-digit number not starting with 1. Each is refused with a
        // message and no code is issued. Login then shows the same message, with no loading and no
        // sign-in.
        for ((phone, message) in listOf("1381234567" to "请输入11位手机号", "23812345678" to "请输入正确的手机号")) {
            assertEquals(message, getCode(phone))
            assertNull(account.lastCode(phone))
            assertTrue(views.tvGetCode.isEnabled)
            assertEquals(message, login("123456"))
            assertFalse(loadingShown())
            assertFalse(UserManager.getInstance().isLoggedIn)
        }
    }

    @Test
    fun emptyOrWrongCodeIsRefused() {
        val phone = "13912345678"
        getCode(phone)
        assertEquals("请输入验证码", login(""))
        assertFalse(loadingShown())
        // One more than the real code, kept below 1 000 000 and padded to six digits: 999999
        // becomes 000000, and 123456 becomes 123457.
        val wrong = "%06d".format((account.lastCode(phone)!!.toInt() + 1) % 1_000_000)
        assertEquals("验证码错误", login(wrong))
        assertFalse(loadingShown())
        assertSignedOut()
    }

    @Test
    fun cancelAccountClearsSessionAndReportsARefusal() {
        signIn("13712345678")
        // The first cancel, on a signed-in account, succeeds and signs the user out. A second
        // cancel, with no session, is refused with code 1001 shown in the toast.
        UserManager.getInstance().cancelAccount(app.get())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("账号注销成功", toastText())
        assertSignedOut()
        assertNull(account.curSession)

        UserManager.getInstance().cancelAccount(app.get())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("未登录(1001)", toastText())
    }

    @Test
    fun registerReportsTheServiceAnswer() {
        val phone = "13612345678"
        val answers = mutableListOf<Boolean>()
        // Registering before any code was requested is refused with a toast and the answer false.
        // After getCode, the real code gives true.
        UserManager.getInstance().registerAccount(phone, "123456", "pw123456") { answers += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请先获取验证码", toastText())
        getCode(phone)
        UserManager.getInstance().registerAccount(phone, account.lastCode(phone), "pw123456") { answers += it }
        assertEquals(listOf(false, true), answers)
    }

    @Test
    fun authFailureCodeFromServerLogsOut() {
        signIn("13512345678")
        // -100 as the remain-times code: the call returns the code and the user is then signed
        // out, with the session cleared.
        server.remainTimesCode = -100
        // runBlocking lets the test thread call the suspend function and wait for its answer.
        val answer = runBlocking { YunGameControlModel().remainTimes(6369) }
        assertEquals(-100, answer.code)
        waitUntil { !UserManager.getInstance().isLoggedIn }
        assertSignedOut()
        assertNull(account.curSession)
    }
}
