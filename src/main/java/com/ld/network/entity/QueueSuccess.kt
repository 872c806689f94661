package com.ld.network.entity

/**
 * One game-socket message: its code, the device or queue data and the server's text.
 */
data class QueueSuccess(val code: Int = 0, val data: WebsocketResponse? = null, val msg: String? = null)
