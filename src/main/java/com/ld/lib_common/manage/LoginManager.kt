package com.ld.lib_common.manage

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.ld.playgame.dialog.LoginDialog
import com.ld.playgame.websocket.GameWebSocketClient

class LoginManager {
    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Signs the user in through the login dialog; the callback gets whether a user is signed in
     * once the dialog closes (at once when one already is).
     */
    fun loginGame(activity: Activity, callback: (Boolean) -> Unit) {
        if (UserManager.getInstance().isLoggedIn) {
            callback(true)
            return
        }
        // activity must be a FragmentActivity, or the cast throws.
        val fm = (activity as FragmentActivity).supportFragmentManager
        val dialog = LoginDialog.showDialog(fm, GameWebSocketClient.gameDetails?.gameName ?: "", 0) {}
        // ON_DESTROY comes however the dialog closes, so the callback runs once and reads the
        // login state at that moment.
        dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                callback(UserManager.getInstance().isLoggedIn)
            }
        })
    }
}
