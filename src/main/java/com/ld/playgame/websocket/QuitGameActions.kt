package com.ld.playgame.websocket

import com.blankj.utilcode.util.AppUtils

/**
 * The quit dialog's actions when the server ends the session (1100/1101).
 */
internal object QuitGameRestartAction : Function0<Unit> {
    override fun invoke() = GameWebSocketClient.restartGame()
}

internal object QuitGameCancelAction : Function0<Unit> {
    override fun invoke() {
    }
}

internal object QuitGameExitAction : Function0<Unit> {
    override fun invoke() = AppUtils.exitApp()
}
