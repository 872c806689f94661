/*
 * Runs one cloud-game session over a WebSocket from a single shared object. start checks the
 * user's remaining minutes and the game details over the network, routes login and failure codes
 * to login, retry or dialogs, then opens the socket. heartBeat and queueProcess are coroutine
 * loops that send code 2001 messages on whatever socket is current. Reconnect attempts add up the
 * time between them, and after three minutes the session stops and shows a timeout dialog. Every
 * field is mutable shared state, and observers receive gameDetails whenever a check passes or a
 * dialog appears.
 */
package com.ld.playgame.websocket

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.util.CommonUtils
import app.util.FrequencyUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.hjq.toast.Toaster
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_base.utils.StringUtils
import com.ld.lib_common.application.PlayGameApplication
import com.ld.lib_common.manage.LoginManager
import com.ld.lib_common.manage.UserManager
import com.ld.lib_common.net.NetJsonClient
import com.ld.network.entity.ApiResponse
import com.ld.network.entity.WebsocketResponse
import com.ld.playgame.R
import com.ld.playgame.activity.SplashYunGameActivity
import com.ld.playgame.activity.YunGameControlActivity
import com.ld.playgame.api.GameDetails
import com.ld.playgame.api.RemainTimes
import com.ld.playgame.base.BaseDialogFragment
import com.ld.playgame.dialog.ErrorGameDialog
import com.ld.playgame.dialog.TimeOutDialog
import com.ld.playgame.model.YunGameControlModel
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

object GameWebSocketClient {
    /**
     * Main-dispatcher scope shared by every job here; close cancels jobs one by one but never this
     * scope.
     */
    private val scope = MainScope()
    private val mService = YunGameControlModel()
    private val webSocketListener: WebSocketListener = GameWebSocketListener()
    private var client: OkHttpClient? = null
    private var request: Request? = null
    private var webSocket: WebSocket? = null
    private var currentGameId: Int? = null
    private var heartBeatJob: Job? = null
    private var queryQueueJob: Job? = null
    private var reconnectJob: Job? = null
    /**
     * Elapsed-realtime mark of the last timed reconnect; 0 means timing has not begun.
     */
    private var lastReconnect = 0L
    /**
     * Milliseconds summed between consecutive reconnect starts, compared against 180000 (3 × 60 ×
     * 1000).
     */
    private var reconnectTotalTimes = 0L

    /** Waiting in the queue (positions arrived, no device yet). */
    var isQueue = false

    /** A device has been assigned to this session. */
    var isEnterDevices = false
        private set

    /** The queue-success dialog is waiting for the user. */
    var isQueueSuccess = false
        private set
    var gameDetails: GameDetails? = null
    /**
     * Copy-on-write lets notifyObservers iterate while observers are added or removed; addIfAbsent
     * keeps an observer from being notified twice.
     */
    val observers = CopyOnWriteArrayList<WebSocketMsgObserver>()

    /**
     * Fresh start: reconnect time is not tracked, and a zero-minute balance shows the timeout
     * dialog.
     */
    fun start(gameId: Int) = start(false, gameId)

    fun registerMessageObserver(observer: WebSocketMsgObserver) {
        observers.addIfAbsent(observer)
    }

    fun unregisterMessageObserver(observer: WebSocketMsgObserver) {
        observers.remove(observer)
    }

    fun close() {
        stopQueryQueue()
        stopHeartBeat()
        // Code 1000 is the WebSocket normal-closure code; clearing the field turns later heartbeat
        // and queue sends into no-ops.
        webSocket?.close(1000, "close")
        webSocket = null
    }

    fun connect() {
        // Reuses the id from the last start, so a start with a real id must come first; a null id
        // throws at the later gameId!!.
        start(true, currentGameId)
    }

    fun disconnect() {
        close()
    }

    /** Starts again one second later, unless stopReconnect comes first. */
    fun reconnect() {
        // Cancelling the pending job first makes repeated calls within the second collapse into
        // one restart.
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(1000L)
            start(true, currentGameId)
        }
    }

    fun stopReconnect() {
        reconnectJob?.cancel()
    }

    fun resetReconnectTime() {
        lastReconnect = 0L
        reconnectTotalTimes = 0L
    }

    fun stopHeartBeat() {
        heartBeatJob?.cancel()
    }

    /** Asks the server for the queue once a second while waiting. */
    fun queueProcess() {
        stopQueryQueue()
        // With Int.MAX_VALUE repeats at one second each, the loop runs about 68 years, so in
        // practice only stopQueryQueue or close ends it.
        queryQueueJob = scope.launch { sendPingPackageLoop(Int.MAX_VALUE) }
    }

    fun stopQueryQueue() {
        queryQueueJob?.cancel()
    }

    /** The assigned device's data; the game screen gets it through its intent, so only its presence is kept. */
    fun setGameData(data: WebsocketResponse?) {
        isEnterDevices = data != null
    }

    fun setQueueSuccessStatus(status: Boolean) {
        isQueueSuccess = status
    }

    /** Asks the server to restart the game; it answers 2005 with the device to use. */
    fun restartGame() {
        webSocket?.send("{\"id\":\"${UserManager.getInstance().userId}\",\"code\":2005}")
    }

    fun closeAllDialog(fm: FragmentManager) {
        // Only dialogs derived from BaseDialogFragment are dismissed; other fragments stay.
        fm.fragments.filterIsInstance<BaseDialogFragment>().forEach { it.safeDismiss() }
    }

    fun showErrorDialog(cover: String?, content: String) {
        ThreadUtils.runOnUiThread {
            // With no top activity, nothing is shown and the call is silently dropped.
            ActivityUtils.getTopActivity()?.let { showErrorDialogTask(it, content, cover) }
        }
    }

    fun showLogin() {
        ThreadUtils.runOnUiThread {
            ActivityUtils.getTopActivity()?.let { showLoginTask(it) }
        }
    }

    fun showTimeoutDialog(cloudGameFreeTime: Int?, msg: String) {
        LogUtils.i("GameWebSocketClient", "showTimeoutDialog: $msg")
        ThreadUtils.runOnUiThread {
            ActivityUtils.getTopActivity()?.let { showTimeoutDialogTask(it, cloudGameFreeTime) }
        }
    }

    // 异步获取数据 fetchRemainTimes
    fun start(isReconnect: Boolean, gameId: Int?) = scope.launch {
        // A start that FrequencyUtils.check flags under this key within 500 ms returns before any
        // state changes.
        if (FrequencyUtils.check("GameWebSocketClient-start", 500L, TimeUnit.MILLISECONDS)) {
            LogUtils.d("GameWebSocketClient", "")
            return@launch
        }
        // While queued, the old socket is closed first; the queue flag survives only a reconnect.
        if (isQueue) {
            LogUtils.d("GameWebSocketClient", "$isQueue,isReconnect:$isReconnect")
            close()
            isQueue = isReconnect
        }
        if (isReconnect) {
            // The first reconnect only sets the mark. Each later one adds the gap: reconnects at
            // 10000, 11000 and 12500 ms give a total of 2500 ms.
            if (lastReconnect == 0L) {
                lastReconnect = SystemClock.elapsedRealtime()
                LogUtils.d("GameWebSocketClient", "$lastReconnect")
            } else {
                val currentRealtime = SystemClock.elapsedRealtime()
                reconnectTotalTimes += (currentRealtime - lastReconnect)
                LogUtils.d(
                    "GameWebSocketClient",
                    "$lastReconnect,currentRealtime:$currentRealtime,reconnectTotalTimes:$reconnectTotalTimes"
                )
                lastReconnect = currentRealtime
            }
        }
        // Once three minutes of reconnect gaps have piled up, everything stops and the counters
        // reset, so the next start times from zero.
        if (reconnectTotalTimes >= 3 * 60 * 1000L) {
            LogUtils.d("GameWebSocketClient", "")
            resetReconnectTime()
            stopReconnect()
            stopHeartBeat()
            close()
            showTimeoutDialog(
                gameDetails?.cloudGameFreeTime,
                StringUtils.getString(
                    PlayGameApplication.instance,
                    R.string.game_disconnect_with_server
                )
            )
            return@launch
        }
        currentGameId = gameId
        // Both requests run one after the other on IO before any result is checked.
        withContext(Dispatchers.IO) {
            val remainTimesResponse = fetchRemainTimes(gameId)
            LogUtils.d("GameWebSocketClient", "remainTimesResponse:${GsonUtils.toJson(remainTimesResponse)}")
            //获取游戏调度
            val gameDetailsResponse = fetchGameDetails(gameId!!)
            LogUtils.d("GameWebSocketClient", "gameDetailsResponse:${GsonUtils.toJson(gameDetailsResponse)}")
            // A missing response or code becomes "-3332", which takes the retry branch below.
            val code = remainTimesResponse?.code?.toString() ?: "-3332"
            val remainTimes = remainTimesResponse?.data?.minutes ?: 0
            LogUtils.d("GameWebSocketClient", "code:$code,remainTimes:$remainTimes")
            withContext(Dispatchers.Main) {
                // Codes -1, -4 and -3 end in the login flow; any other code falls through to the
                // balance check.
                when (code) {
                    "-1" -> {
                        Toaster.showShort(remainTimesResponse?.msg)
                        showLogin()
                        return@withContext
                    }

                    "-4" -> {
                        LogUtils.d("GameWebSocketClient", "")
                        Toaster.showShort("你的账号已注销，无法登录")
                        notifyObservers()
                        showLogin()
                        return@withContext
                    }

                    "-3" -> {
                        LogUtils.d("GameWebSocketClient", "登录状态过期")
                        notifyObservers()
                        showLogin()
                        return@withContext
                    }

                    "-3332" -> {
                        LogUtils.d("GameWebSocketClient", "response data is null")
                        // Repeated failures loop back through reconnect to start(true), which adds
                        // to the total, so this check ends the retry loop.
                        if (reconnectTotalTimes >= 3 * 60 * 1000L) {
                            resetReconnectTime()
                            stopReconnect()
                            stopHeartBeat()
                            close()
                            showTimeoutDialog(
                                gameDetails?.cloudGameFreeTime,
                                StringUtils.getString(
                                    PlayGameApplication.instance,
                                    R.string.game_disconnect_with_server
                                )
                            )
                            return@withContext
                        }
                        reconnect()
                        return@withContext
                    }
                }

                LogUtils.d("GameWebSocketClient", "remainTimes:$remainTimes")
                // Only a fresh start is blocked by a zero or negative balance; reconnects skip
                // this check.
                if (remainTimes <= 0 && !isReconnect) {
                    showTimeoutDialog(
                        gameDetailsResponse?.data?.cloudGameFreeTime,
                        StringUtils.getString(
                            PlayGameApplication.instance,
                            R.string.game_login_out_of_minutes
                        )
                    )
                    return@withContext
                }
                // Stored only after all checks pass; the early returns keep the previous details.
                gameDetails = gameDetailsResponse?.data

                withContext(Dispatchers.Main) {
                    notifyObservers()
                }

                //建立webSocket连接
                request = Request.Builder()
                    .url(
                        CommonUtils.getSocketUrl() + UserManager.getInstance().userId + "&token=" +
                                UserManager.getInstance().userToken + "&gameId=6369&vipLevel=" +
                                UserManager.getInstance().vipLevel
                    )
                    .build()
                client = NetJsonClient.okHttpClient
                LogUtils.d("GameWebSocketClient", "request is null :${null == request}")
                // The socket opens asynchronously, and its events go to webSocketListener.
                webSocket = client?.newWebSocket(request ?: return@withContext, webSocketListener)
            }
        }
    }

    private suspend fun fetchRemainTimes(gameId: Int?): ApiResponse<RemainTimes>? {
        // May return null, which start maps to the "-3332" retry path.
        return mService.remainTimes(gameId)
    }

    private suspend fun fetchGameDetails(gameId: Int): ApiResponse<GameDetails>? {
        return mService.gameDetails(gameId)
    }

    /**
     * 保持心跳
     *
     */
    fun heartBeat() {
        // Cancelling the old loop keeps a single heartbeat running. Sends are skipped while the
        // socket is null, but the loop continues until stopHeartBeat.
        stopHeartBeat()
        heartBeatJob = scope.launch {
            while (isActive) {
                webSocket?.send("{\"id\":\"${UserManager.getInstance().userId}\",\"code\":2001}")
                LogUtils.d("GameWebSocketClient", "")
                // 每隔30秒发送一次心跳数据
                delay(30000L)
            }
        }
    }


    // Sends one ping per second, `time` times, then cancels the scope.
    private suspend fun CoroutineScope.sendPingPackageLoop(time: Int) {
        repeat(time) {
            // The delay comes first, so the first ping goes out one second after the call.
            delay(1000)
            webSocket?.send("{\"id\":\"${
                UserManager.getInstance().userId
            }\",\"code\":2001}")
        }
        // The receiver is the launched coroutine's own scope, so this cancels only that job, not
        // the shared MainScope.
        cancel()
    }

    private fun showErrorDialogTask(topActivity: Activity, content: String, cover: String?) {
        // Observers are told before the dialog appears, with the current gameDetails.
        notifyObservers()
        (topActivity as FragmentActivity).supportFragmentManager.run {
            // The cast throws if the top activity is not a FragmentActivity. Of the four
            // callbacks, the first exits the app, the second starts again with id 6369, and the
            // other two do nothing.
            ErrorGameDialog.show(
                this,
                false,
                content,
                cover, {
                    AppUtils.exitApp()
                }, {
                    start(6369)
                }, {
                }, {

                })
        }
    }

    private fun showLoginTask(topActivity: Activity) {
        // Logout happens first in both branches, so the old token is never reused.
        UserManager.getInstance().logout()
        // From the game screen, control goes back to the splash screen and the game activity
        // finishes; elsewhere the login flow runs, and a successful login starts the session
        // again.
        if (topActivity is YunGameControlActivity) {
            LogUtils.i(
                "GameWebSocketClient",
                "showLogin start SplashYunGameActivity"
            )
            topActivity.startActivity(
                Intent(
                    topActivity,
                    SplashYunGameActivity::class.java
                )
            )
            topActivity.finish()
        } else {
            LogUtils.i("GameWebSocketClient", "showLogin loginGame")
            LoginManager.getInstance().loginGame(topActivity) {
                if (it) {
                    start(6369)
                }
            }
        }
    }

    private fun showTimeoutDialogTask(topActivity: Activity, cloudGameFreeTime: Int?) {
        notifyObservers()
        (topActivity as FragmentActivity).supportFragmentManager.run {
            // A null free time is passed to the dialog as 0.
            TimeOutDialog.show(this, cloudGameFreeTime ?: 0)
        }
    }


    fun notifyObservers() {
        // Runs on the caller's thread and may pass null when no details have been stored.
        observers.forEach { it.onGameDetails(gameDetails) }
    }
}
