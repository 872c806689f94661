/*
 * Turns game WebSocket messages into UI actions. Each text frame is moved to the UI thread and
 * parsed into a QueueSuccess. It is then passed to every observer registered on
 * GameWebSocketClient, and its code picks a branch: queue dialog, game launch, restart, login
 * prompt or close. The listener keeps no state of its own; it reads and writes
 * GameWebSocketClient's isQueue and isEnterDevices flags, so the queue, launch, close and failure
 * paths agree on whether the user is waiting or already in a game. On failure it reconnects only
 * after a device was entered; otherwise it shows an error, as a close does.
 */
package com.ld.playgame.websocket

import android.content.Intent
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.hjq.toast.Toaster
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_base.utils.StringUtils
import com.ld.lib_base.utils.ToastHelper
import com.ld.lib_common.application.PlayGameApplication
import com.ld.network.entity.QueueSuccess
import com.ld.playgame.R
import com.ld.playgame.activity.SplashYunGameActivity
import com.ld.playgame.activity.YunGameControlActivity
import com.ld.playgame.dialog.QueueDialog
import com.ld.playgame.dialog.QueueSuccessDialog
import com.ld.playgame.dialog.QuitGameDialog
import app.bus.RxBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import storage.PreferenceStore

class GameWebSocketListener : WebSocketListener() {

    /**
     * 当接收到WebSocket消息时调用此方法。
     *
     * @param webSocket WebSocket实例，用于与WebSocket服务器通信。
     * @param text 从WebSocket服务器接收到的消息文本。
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        // OkHttp calls listeners on its own thread; processing moves to the UI thread because
        // branches show dialogs and toasts or start activities.
        ThreadUtils.runOnUiThread {
            processMessage(text)
        }
    }

    /**
     * 处理接收到的WebSocket消息。
     *
     * @param text 接收到的消息文本，通常为JSON格式。
     */
    private fun processMessage(text: String) {
        // The dialogs use whichever activity is on top when the message arrives; branches that
        // need a FragmentManager skip their UI if it is not a FragmentActivity.
        val activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
        val result = Gson().fromJson(text, QueueSuccess::class.java)
        val resultData = result.data
        LogUtils.d("GameWebSocketClient", "onMessage text: $text, observers: ${GameWebSocketClient.observers}")
        // Observers are notified before the switch, so they get every message, including codes
        // with no branch below, before any branch changes client state.
        for (observer in GameWebSocketClient.observers) {
            observer.onMessageArrive(result.code, result)
        }
        when (result.code) {
            2001 -> {
                GameWebSocketClient.stopReconnect()
            }

            2002 -> {
                // A missing data object or order counts as 0, and the check below then drops the
                // message.
                val order = resultData?.order ?: 0
                LogUtils.d("GameWebSocketClient", "排队人数: $order, 正在排队: ${GameWebSocketClient.isQueue}")
                // Queue updates are ignored once a device has been entered, so no queue dialog is
                // opened over a running game.
                if (GameWebSocketClient.isEnterDevices) {
                    LogUtils.d("GameWebSocketClient", "已经进入游戏,排队人数$order")
                    return
                }
                if (order <= 0) {
                    LogUtils.d("GameWebSocketClient", "排队人数小于0：$order")
                    return
                }
                // Setting isQueue here makes a later 1002 show the success dialog instead of
                // launching the game at once.
                GameWebSocketClient.isQueue = true
                if (activity is FragmentActivity) {
                    // Launching in the activity's lifecycleScope ties the dialog to that activity,
                    // so the coroutine is cancelled if the activity is destroyed first.
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        QueueDialog.showDialog(
                            activity.supportFragmentManager,
                            GameWebSocketClient.gameDetails?.gameName ?: "",
                            order,
                            GameWebSocketClient.gameDetails?.gamePic2
                        ) {
                            GameWebSocketClient.showLogin()
                        }
                    }
                }
            }

            2005 -> {
                if (result.code == 2005) {
                    Toaster.showLong(PlayGameApplication.instance.getString(R.string.game_has_been_restarted))
                }
                GameWebSocketClient.close()
                // The time is taken from elapsedRealtime, which counts from boot and does not move
                // when the wall clock is changed.
                PreferenceStore.getInstance().put("key_play_game_change_device_time", SystemClock.elapsedRealtime())
                if (activity is YunGameControlActivity) {
                    activity.finish()
                }
                // The splash screen is opened with replaceDevice=true, after the control activity
                // has been finished if it was on top.
                val intent = Intent(activity, SplashYunGameActivity::class.java).apply {
                    putExtra("replaceDevice", true)
                }
                activity.startActivity(intent)
            }

            1002 -> {
                LogUtils.d("GameWebSocketClient", "onMessage 已分配设备: $text, 是否正在排队: ${GameWebSocketClient.isQueue}")
                GameWebSocketClient.heartBeat()
                GameWebSocketClient.stopQueryQueue()
                // Icon, name and current time are filled into the message data before setGameData,
                // so the stored data carries them.
                resultData?.icon = GameWebSocketClient.gameDetails?.gamePic1
                resultData?.gameName = GameWebSocketClient.gameDetails?.gameName
                resultData?.connectTimes = TimeUtils.getNowMills()
                GameWebSocketClient.setGameData(resultData)
                // If the user was queuing, a success dialog appears; its callback clears the game
                // data and calls start(6369). Otherwise the game launches directly.
                if (GameWebSocketClient.isQueue) {
                    if (activity is FragmentActivity) {
                        QueueSuccessDialog.showDialog(
                            activity.supportFragmentManager,
                            resultData ?: return
                        ) {
                            GameWebSocketClient.setGameData(null)
                            GameWebSocketClient.start(6369)
                        }
                    }
                    GameWebSocketClient.isQueue = false
                } else {
                    GameWebSocketClient.setQueueSuccessStatus(false)
                    GameWebSocketClient.isQueue = false
                    if (activity is FragmentActivity) {
                        GameWebSocketClient.closeAllDialog(activity.supportFragmentManager)
                    }
                    // A null resultData returns here too, so the RxBus post and stopReconnect are
                    // skipped.
                    YunGameControlActivity.startActivity(activity, resultData ?: return)
                    RxBus.post(78, 0)
                    GameWebSocketClient.stopReconnect()
                }
            }

            1100, 1101 -> {
                if (activity is FragmentActivity) {
                    // Observers are notified only when a FragmentActivity is on top, just before
                    // the quit dialog is shown.
                    GameWebSocketClient.notifyObservers()
                    QuitGameDialog.show(
                        activity.supportFragmentManager,
                        false,
                        result.msg,
                        GameWebSocketClient.gameDetails?.gamePic2,
                        StringUtils.getString(PlayGameApplication.instance, R.string.game_page_restart_game),
                        QuitGameRestartAction,
                        QuitGameCancelAction,
                        QuitGameExitAction
                    )

                }
            }

            1102 -> {
                if (activity is FragmentActivity) {
                    ToastHelper.showShort("登录失败，请重新登录")
                    GameWebSocketClient.showLogin()
                }
            }

            1103 -> {
                // The free-time value comes from the stored game details and may be null when none
                // were set.
                GameWebSocketClient.showTimeoutDialog(
                    GameWebSocketClient.gameDetails?.cloudGameFreeTime,
                    StringUtils.getString(PlayGameApplication.instance, R.string.game_out_of_minutes)
                )

            }

            1104 -> {
                GameWebSocketClient.close()
            }
        }
    }

    /**
     * 当WebSocket连接打开时调用此方法。
     *
     * @param webSocket WebSocket实例
     * @param response  服务器响应对象
     */
    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        // The reconnect state is reset before the queue query starts, once the connection is up.
        GameWebSocketClient.resetReconnectTime()
        LogUtils.d("GameWebSocketClient", "连接已打开，开始查询排队信息")
        GameWebSocketClient.queueProcess()
    }

    /**
     * 当WebSocket连接关闭时调用此方法。
     * 此方法是WebSocketListener类的实现方法，用于处理WebSocket连接关闭的事件。
     * 它首先将isQueue标志设置为false，表示WebSocket不再处于排队状态。
     * 然后，记录关闭代码和原因。
     * 如果用户尚未进入游戏设备，会通过Toaster显示错误消息并显示一个错误对话框。
     *
     * @param webSocket WebSocket的实例
     * @param code      关闭连接的代码
     * @param reason    关闭连接的原因描述
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        // Any close clears isQueue, so a later connection does not start out in the queuing state.
        GameWebSocketClient.isQueue = false
        LogUtils.d("GameWebSocketClient", "onClosed code: $code")
        LogUtils.d("GameWebSocketClient", "onClosed reason: $reason")
        // After a device has been entered, a close is only logged and the user sees nothing.
        if (!GameWebSocketClient.isEnterDevices) {
            Toaster.showLong("onClosed reason: $reason")
            GameWebSocketClient.showErrorDialog(GameWebSocketClient.gameDetails?.gamePic2, "onClosed reason: $reason")
        }
    }

    /**
     * 当WebSocket连接失败时调用此方法。
     *
     * @param webSocket WebSocket对象
     * @param t 异常对象，描述连接失败的具体原因
     * @param response 服务器响应对象，可能为null
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        LogUtils.d("GameWebSocketClient", "onFailure Throwable: $t isEnterGame:${GameWebSocketClient.isEnterDevices}")
        // A failure before entering a device ends in an error dialog. A failure during a game
        // calls reconnect instead.
        if (!GameWebSocketClient.isEnterDevices) {
            Toaster.showLong("onFailure Throwable: $t")
            GameWebSocketClient.showErrorDialog(GameWebSocketClient.gameDetails?.gamePic2, "onFailure Throwable: $t")
        } else {
            GameWebSocketClient.reconnect()
        }
    }
}
