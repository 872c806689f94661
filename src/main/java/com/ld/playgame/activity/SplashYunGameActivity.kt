package com.ld.playgame.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.bus.RxBus
import com.ld.lib_common.manage.LoginManager
import com.ld.playgame.R
import com.ld.playgame.viewmodel.YunGameViewModel
import com.ld.playgame.websocket.GameWebSocketClient
import io.reactivex.disposables.Disposable

/**
 * The launcher: checks for an update, signs the user in when needed, then joins the game's queue.
 * It hosts the queue dialogs and closes once the game screen opens (bus event 78). Reopened after a
 * device change ("replaceDevice"), it starts over.
 */
class SplashYunGameActivity : AppCompatActivity() {
    private val viewModel: YunGameViewModel by viewModels()
    private var gameOpened: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Registered before the update check starts, so the game-opened event cannot come before
        // the subscription. Disposed in onDestroy.
        gameOpened = RxBus.register(78).subscribe { finish() }.build()
        viewModel.checkUpdateLiveData.observe(this) { updateRsp ->
            viewModel.update(supportFragmentManager, updateRsp) { update ->
                if (!update) {
                    // The game socket starts only when no update is taken and login succeeds.
                    LoginManager.getInstance().loginGame(this) { if (it) GameWebSocketClient.start(6369) }
                }
            }
        }
        // Runs after the observer is attached, so the result is seen.
        viewModel.checkUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        gameOpened?.dispose()
    }
}
