/*
 * Robolectric tests of the cloud-game start flow. The splash screen asks the local GameServer for
 * remaining time and opens the game socket. It then shows queue, success, time-out, error or login
 * dialogs, and finally starts YunGameControlActivity. One GameServer serves the whole class; each
 * test steers it through remainTimesCode, queueLength and autoAssign and by pushing socket
 * messages, then reads back what it recorded. freshProcess runs before and after every test.
 * Helpers find the live dialog fragment of a type, read or click its views, and follow the started
 * activity into the game screen.
 */
package com.ld.playgame

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.util.FrequencyUtils
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.JsonParser
import com.ld.lib_common.manage.UserManager
import com.ld.playgame.activity.SplashYunGameActivity
import com.ld.playgame.activity.YunGameControlActivity
import com.ld.playgame.dialog.ErrorGameDialog
import com.ld.playgame.dialog.LoginDialog
import com.ld.playgame.dialog.QueueDialog
import com.ld.playgame.dialog.QueueSuccessDialog
import com.ld.playgame.dialog.QuitGameConfirmDialog
import com.ld.playgame.dialog.QuitGameDialog
import com.ld.playgame.dialog.TimeOutDialog
import com.ld.network.entity.WebsocketResponse
import com.ld.playgame.websocket.GameWebSocketClient
import gameserver.GameServer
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

@RunWith(RobolectricTestRunner::class)
class QueueTest {
    companion object {
        private val server = GameServer()
        /**
         * Bottom-line text expected on the time-out dialog whenever the trial is over; several
         * tests compare against it.
         */
        private const val TRIAL_OVER = "你的30分钟免费云游试玩时间已结束，\n请下载完整游戏包继续游玩。"

        @BeforeClass @JvmStatic
        fun startServer() { server.start(); server.pointAppHere() }

        @AfterClass @JvmStatic
        fun stopServer() { server.shutdown(); System.clearProperty("playgame.server") }
    }

    @Before @After
    fun freshProcess() {
        // The singletons outlive a test as they outlive nothing in a real process: start and leave them afresh.
        server.closeSockets()
        // Defaults: remainTimesCode is null, no one is ahead in the queue, and a device is
        // assigned without waiting. Tests change these before launching.
        server.remainTimesCode = null; server.queueLength = 0; server.autoAssign = true
        (FrequencyUtils::class.java.getDeclaredField("lastTimes").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Nulls the private static currentGameId by reflection; passing null as the receiver works
        // only because the field is static.
        GameWebSocketClient::class.java.getDeclaredField("currentGameId").apply { isAccessible = true }.set(null, null)
        ActivityUtils.finishAllActivities()
        GameWebSocketClient.run {
            // Stops the heartbeat, queue polling and reconnect timers, then drops game data, queue
            // flags, details and observers, so that no callback from an earlier screen reaches the
            // next test.
            stopHeartBeat(); stopQueryQueue(); stopReconnect(); resetReconnectTime()
            setGameData(null); setQueueSuccessStatus(false); isQueue = false; gameDetails = null; observers.clear()
        }
    }

    /**
     * Stores a user with token tok-<uid> and tells the server how many minutes that uid has. With
     * 0 minutes the first test ends on the trial-over dialog.
     */
    private fun signIn(uid: String, minutes: Int) {
        UserManager.getInstance().saveUser(null, uid, "tok-$uid", "玩家")
        server.grantMinutes(uid, minutes)
    }

    private fun launch(): SplashYunGameActivity = Robolectric.buildActivity(SplashYunGameActivity::class.java).setup().get()

    /**
     * Returns the first fragment of type T that is added and not being removed, so a dialog in
     * mid-dismissal already counts as closed. Returns null when there is none.
     */
    private inline fun <reified T : Fragment> FragmentActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isAdded && !it.isRemoving }

    /**
     * Null when the fragment has no view or has no view with that id.
     */
    private fun Fragment.text(id: Int) = view?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Fails through requireView or !! when the fragment has no view or the id is absent.
     */
    private fun Fragment.click(id: Int) { requireView().findViewById<View>(id)!!.performClick() }

    /** Waits for [from] to open the game screen and opens it as the system would. */
    private fun openedGame(from: Activity): ActivityController<YunGameControlActivity> {
        // peekNextStartedActivity leaves the intent in place; nextStartedActivity then takes it.
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(YunGameControlActivity::class.java.name, intent.component!!.className)
        // The screen that started the game is expected to finish itself.
        assertTrue(from.isFinishing)
        // Builds the game activity from the captured intent, so that its extras arrive as they
        // would from the system.
        return Robolectric.buildActivity(YunGameControlActivity::class.java, intent).setup()
    }

    @Test
    fun answersBeforeTheSocketStopAtTrialOverOrSignIn() {
        // Counted up front: none of the answers below may open the game socket, as the last assert
        // checks.
        val sockets = server.socketRequests.size
        signIn("n1", 0)
        val splash = launch()
        waitUntil { splash.dialog<TimeOutDialog>() != null }
        assertEquals("试玩已结束", splash.dialog<TimeOutDialog>()!!.text(R.id.tv_tip_top))
        assertEquals(TRIAL_OVER, splash.dialog<TimeOutDialog>()!!.text(R.id.tv_tip_bottom))

        // Each pair is a remain-times code and the toast expected for it. Code -3 expects no
        // toast, yet every code must still sign the user out and show the login dialog.
        for ((code, toast) in listOf(-1 to "登录信息无效，请重新登录", -3 to null, -4 to "你的账号已注销，无法登录")) {
            server.remainTimesCode = code
            signIn("n1", 30)
            ShadowToast.reset()
            advance(1_000)
            val again = launch()
            waitUntil { again.dialog<LoginDialog>() != null }
            assertFalse(UserManager.getInstance().isLoggedIn)
            assertEquals(toast, toastText())
        }
        assertEquals(sockets, server.socketRequests.size)
    }

    @Test
    fun aFailedFirstAnswerIsAskedAgainForTheSameGame() {
        signIn("f1", 30)
        // One user ahead and no automatic device, so the flow stops on the queue dialog instead of
        // the game.
        server.queueLength = 1; server.autoAssign = false
        // The first remain-times answer fails. Once the server has seen that request it answers
        // normally again, and the client has to ask a second time.
        server.remainTimesCode = GameServer.REMAIN_TIMES_FAIL
        val asked = server.remainTimesRequests.size
        val splash = launch()
        waitUntil { server.remainTimesRequests.size > asked }
        server.remainTimesCode = null
        // Advances the clock a second on each check, so that time-driven retries can come due.
        waitUntil { advance(1_000); splash.dialog<QueueDialog>() != null }
        // The retried request must still carry gameId 6369.
        assertEquals("6369", server.remainTimesRequests.last().queryParameter("gameId"))
    }

    @Test
    fun queueFollowsPositionsThenSuccessCountsDownEntersOrReQueues() {
        signIn("q1", 30)
        server.autoAssign = false
        val splash = launch()
        // With autoAssign off, the socket stays open in the queue until assignDevice is called.
        waitUntil { server.openSockets == 1 }
        // Each pair is a position pushed by the server and the wait range the dialog should show
        // for it: 21 gives 10-15 minutes, 6 gives 5-10, and 1 gives 1-5.
        for ((order, wait) in listOf(21 to "10-15", 6 to "5-10", 1 to "1-5")) {
            server.sendPosition(order)
            waitUntil { splash.dialog<QueueDialog>()?.text(R.id.tvNumber) == "您当前排在第${order}位" }
            assertEquals("预计排队时间：${wait}分钟", splash.dialog<QueueDialog>()!!.text(R.id.tvTime))
        }

        val queue = splash.dialog<QueueDialog>()!!
        // Read now, because the queue dialog is gone once the success dialog opens.
        val width = queue.requireView().width
        queue.click(R.id.tvExitGames)
        // The confirm dialog is a child of the queue dialog, so it is looked up in
        // childFragmentManager and not in the activity's manager.
        waitUntil { queue.childFragmentManager.fragments.any { it is QuitGameConfirmDialog } }
        val confirm = queue.childFragmentManager.fragments.filterIsInstance<QuitGameConfirmDialog>().single()
        assertEquals("确定要退出游戏吗？", confirm.text(R.id.tv_confirm_title))
        // Cancelling must leave the queue dialog and its single socket in place.
        confirm.click(R.id.tv_confirm_cancel)
        waitUntil { queue.childFragmentManager.fragments.none { it is QuitGameConfirmDialog } }
        assertTrue(queue.isAdded)
        assertEquals(1, server.openSockets)

        server.assignDevice()
        // Both conditions must hold: success is showing and the queue dialog has been removed.
        waitUntil { splash.dialog<QueueSuccessDialog>() != null && splash.dialog<QueueDialog>() == null }
        val success = splash.dialog<QueueSuccessDialog>()!!
        // 295 dp in pixels, rounded to the nearest integer. At density 1.0 this is (295 +
        // 0.5).toInt() = 295, and both dialogs must be that wide.
        val wide = (295 * splash.resources.displayMetrics.density + 0.5f).toInt()
        assertEquals(listOf(wide, wide), listOf(width, success.requireView().width))
        assertEquals("云游戏6369", success.text(R.id.tvGameName))
        // Reads the seconds from the confirm label by stripping its prefix and the s) suffix.
        val left = { success.text(R.id.tvConfirm)!!.removePrefix("进入游戏(").removeSuffix("s)").toInt() }
        val first = left()
        // Either 29 or 30, since a tick may already have passed by the time the label is read.
        assertTrue(first in 29..30)
        // After 10 s the count is first - 10. After 20 s more, 30 s in all, the countdown has run
        // out, the content asks about queueing again, and the socket closes.
        advance(10_000)
        assertEquals(first - 10, left())
        advance(20_000)
        assertEquals("您已错过进入游戏的时间，是否重新排队？", success.text(R.id.tvContent))
        waitUntil { server.openSockets == 0 }

        // Confirming here queues again: a new socket opens, and a new success dialog (checked by
        // identity, not equality) has a confirm that opens the game.
        success.click(R.id.tvConfirm)
        waitUntil { server.openSockets == 1 }
        server.sendPosition(1)
        waitUntil { splash.dialog<QueueDialog>()?.text(R.id.tvNumber) == "您当前排在第1位" }
        server.assignDevice()
        waitUntil { splash.dialog<QueueSuccessDialog>().let { it != null && it !== success } }
        splash.dialog<QueueSuccessDialog>()!!.click(R.id.tvConfirm)
        openedGame(splash)
    }

    @Test
    fun deviceWithoutQueueOpensGameWhereServerRestartsOrSignsOut() {
        signIn("g1", 30)
        // Counted so that the first message sent after the game opens can be picked out by index.
        val sent = server.received.size
        val game = openedGame(launch())
        waitUntil { server.received.size > sent }
        // That first message is expected to carry the uid as id and the code 2001.
        val beat = JsonParser.parseString(server.received[sent]).asJsonObject
        assertEquals(listOf("g1", 2001), listOf(beat["id"].asString, beat["code"].asInt))

        val control = game.get()
        // Code 1100 with text: the game screen shows the text in a quit dialog whose action
        // restarts the game.
        server.send(1100, "服务器维护，请稍后再来")
        waitUntil { control.dialog<QuitGameDialog>() != null }
        val quit = control.dialog<QuitGameDialog>()!!
        assertEquals("服务器维护，请稍后再来", quit.text(R.id.tv_quit_content))
        assertEquals("重启游戏", quit.text(R.id.tv_quit_action))
        val sockets = server.socketRequests.size
        ShadowToast.reset()
        quit.click(R.id.tv_quit_action)
        waitUntil { control.isFinishing }
        assertEquals("游戏已重启", toastText())
        val restart = shadowOf(control).nextStartedActivity
        assertEquals(SplashYunGameActivity::class.java.name, restart.component!!.className)
        // The restart intent sends the splash screen back with replaceDevice set to true.
        assertTrue(restart.getBooleanExtra("replaceDevice", false))
        // Tears down the first game activity before the new splash screen is built from the
        // restart intent.
        game.pause().stop().destroy()
        advance(1_000)

        val control2 = openedGame(Robolectric.buildActivity(SplashYunGameActivity::class.java, restart).setup().get()).get()
        // The restart must open exactly one more game socket.
        assertEquals(sockets + 1, server.socketRequests.size)
        // Code 1102 with no text finishes the game, signs the user out and returns to the splash
        // screen with a toast.
        server.send(1102)
        waitUntil { control2.isFinishing }
        assertEquals("登录失败，请重新登录", toastText())
        assertFalse(UserManager.getInstance().isLoggedIn)
        assertEquals(SplashYunGameActivity::class.java.name, shadowOf(control2).nextStartedActivity.component!!.className)
    }

    @Test
    fun beforeADeviceOutOfMinutesTimesOutAndCloseOrFailureOffersReconnect() {
        signIn("e1", 30)
        // One user ahead keeps the splash screen on the queue dialog, where the messages below
        // arrive before any device is assigned.
        server.queueLength = 1; server.autoAssign = false
        val splash = launch()
        waitUntil { splash.dialog<QueueDialog>() != null }
        // Code 1103 at this stage shows the time-out dialog with the trial-over text.
        server.send(1103)
        waitUntil { splash.dialog<TimeOutDialog>() != null }
        assertEquals(TRIAL_OVER, splash.dialog<TimeOutDialog>()!!.text(R.id.tv_tip_bottom))

        // Code 1104 closes the socket. The error text then starts with onClosed, and the right
        // button reconnects into the queue.
        server.send(1104)
        waitUntil { server.openSockets == 0 && splash.dialog<ErrorGameDialog>() != null }
        assertTrue(splash.dialog<ErrorGameDialog>()!!.text(R.id.contentTextView)!!.startsWith("onClosed"))
        advance(1_000)
        splash.dialog<ErrorGameDialog>()!!.click(R.id.rightButton)
        // A dropped keep-alive connection can fail the first request: the client then retries a second later.
        waitUntil { advance(1_000); server.openSockets == 1 && splash.dialog<QueueDialog>() != null }

        // A socket failure, as opposed to a close, gives error text starting with onFailure; the
        // same button reconnects.
        server.failSockets()
        waitUntil { splash.dialog<ErrorGameDialog>()?.text(R.id.contentTextView)?.startsWith("onFailure") == true }
        advance(1_000)
        splash.dialog<ErrorGameDialog>()!!.click(R.id.rightButton)
        waitUntil { advance(1_000); server.openSockets == 1 && splash.dialog<QueueDialog>() != null }
    }

    @Test
    fun eachGameDialogIsClosedByItsOwnHelper() {
        // Each dialog is opened through its own helper, or through GameWebSocketClient for the
        // time-out and error dialogs, and must be closed by its class's dismissDialog on this
        // fragment manager.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        QueueSuccessDialog.showDialog(fm, WebsocketResponse(gameId = 6369, deviceId = 1, remainTime = 20, gameName = "云游戏")) {}
        waitUntil { activity.dialog<QueueSuccessDialog>() != null }
        QueueSuccessDialog.dismissDialog(fm)
        waitUntil { activity.dialog<QueueSuccessDialog>() == null }
        GameWebSocketClient.showTimeoutDialog(30, "")
        waitUntil { activity.dialog<TimeOutDialog>() != null }
        TimeOutDialog.dismissDialog(fm)
        waitUntil { activity.dialog<TimeOutDialog>() == null }
        GameWebSocketClient.showErrorDialog(null, "onClosed")
        waitUntil { activity.dialog<ErrorGameDialog>() != null }
        ErrorGameDialog.dismissDialog(fm)
        waitUntil { activity.dialog<ErrorGameDialog>() == null }
    }

    @Test
    fun losingTheGameWithNoMinutesLeftTimesOutWithoutANewDevice() {
        signIn("z1", 30)
        val control = openedGame(launch()).get()
        // Minutes drop to zero only after the game is open, so losing the socket must end on the
        // time-out dialog.
        server.grantMinutes("z1", 0)
        val sockets = server.socketRequests.size
        server.failSockets()
        waitUntil { advance(1_000); control.dialog<TimeOutDialog>() != null }
        // The client did reconnect at least once, yet no new activity was started.
        assertTrue(server.socketRequests.size > sockets)
        assertNull(shadowOf(control).peekNextStartedActivity())
    }

    @Test
    fun noAnswerAfterLosingTheGameReconnectsForThreeMinutesThenTimesOut() {
        signIn("r1", 30)
        val control = openedGame(launch()).get()
        // From here on every remain-times answer fails, so the client keeps reconnecting without
        // ever getting an answer.
        server.remainTimesCode = GameServer.REMAIN_TIMES_FAIL
        val asked = server.remainTimesRequests.size
        // Uses SystemClock.elapsedRealtime, so the three-minute check below follows the test's
        // clock and not wall time.
        val lost = SystemClock.elapsedRealtime()
        server.failSockets()
        waitUntil(30_000) { advance(1_000); control.dialog<TimeOutDialog>() != null }
        // 180_000 ms is three minutes. At least that long must pass before the time-out dialog,
        // with at least two remain-times requests and no error dialog on the way.
        assertTrue(SystemClock.elapsedRealtime() - lost >= 180_000)
        assertTrue(server.remainTimesRequests.size - asked >= 2)
        assertEquals(TRIAL_OVER, control.dialog<TimeOutDialog>()!!.text(R.id.tv_tip_bottom))
        assertNull(control.dialog<ErrorGameDialog>())
    }
}
