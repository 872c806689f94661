package com.ld.playgame.websocket

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.d_2
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_common.manage.LoginManager
import com.ld.lib_common.manage.UserManager
import com.ld.playgame.activity.SplashYunGameActivity
import com.ld.playgame.activity.YunGameControlActivity
import com.ld.playgame.dialog.ErrorGameDialog
import com.ld.playgame.dialog.TimeOutDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import okhttp3.WebSocket

object GameWebSocketClient {

    // Sends one ping per second, `time` times, then cancels the scope.
    private suspend fun CoroutineScope.sendPingPackageLoop(time: Int) {
        repeat(time) {
            // The delay comes before each send, so the first ping goes out one second after the
            // loop starts.
            delay(1000)
            webSocket?.send("{\"id\":\"${
                UserManager.getInstance().userId
            }\",\"code\":2001}")
        }
        // Ending the scope after the last ping stops any other work still running in it, so a loop
        // given 0 sends nothing and cancels at once.
        cancel()
    }

    private fun showErrorDialogTask(topActivity: Activity, content: String, cover: String) {
        notifyObservers()
        (topActivity as FragmentActivity).supportFragmentManager.run {
            ErrorGameDialog.show(
                this,
                false,
                content,
                cover, {
                    d_2.g()
                }, {
                    start(6369)
                }, {
                }, {

                })
        }
    }

    private fun showLoginTask(topActivity: Activity) {
        // The user is logged out before either path, so the login screen or splash always starts
        // from a signed-out state.
        logOut()
        // Inside the control activity the game cannot log in in place, so it restarts through the
        // splash screen and closes itself.
        if (topActivity is YunGameControlActivity) {
            LogUtils.c(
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
            LogUtils.c("GameWebSocketClient", "showLogin loginGame")
            LoginManager.getInstance().loginGame(topActivity) {
                if (it) {
                    // Reconnects only after a successful login; a failed login leaves the client
                    // stopped.
                    start(6369)
                }
            }
        }
    }

    private fun showTimeoutDialogTask(topActivity: Activity, cloudGameFreeTime: Int?) {
        // Observers get the current game details before the timeout dialog appears; a null free
        // time is shown as 0.
        notifyObservers()
        (topActivity as FragmentActivity).supportFragmentManager.run {
            TimeOutDialog.show(this, cloudGameFreeTime ?: 0)
        }
    }


    private fun notifyObservers() {
        observers.forEach { it.onGameDetails(gameDetails) }
    }
}
