/*
 * Receives parsed socket messages with their code; onGameDetails is optional, empty by default.
 */
package com.ld.playgame.websocket

import com.ld.network.entity.QueueSuccess
import com.ld.playgame.api.GameDetails

interface WebSocketMsgObserver {
    fun onMessageArrive(type: Int, queueSuccess: QueueSuccess?)
    fun onGameDetails(gameDetails: GameDetails?) {}
}
