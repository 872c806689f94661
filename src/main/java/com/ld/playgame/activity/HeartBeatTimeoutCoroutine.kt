/*
 * Coroutine body run when heartbeats stop arriving: it stops the view model's heartbeat,
 * disconnects the web socket, waits three seconds, then reconnects.
 */
package com.ld.playgame.activity

import com.ld.lib_base.utils.LogUtils
import com.ld.playgame.websocket.GameWebSocketClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class HeartBeatTimeoutCoroutine(private val activity: YunGameControlActivity) :
    suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    LogUtils.log("长时间没收到心跳，重新连接")
    this.activity.getViewModel().stopHeartBeat()
    GameWebSocketClient.disconnect()
    delay(3000L)
    GameWebSocketClient.connect()
  }
}
