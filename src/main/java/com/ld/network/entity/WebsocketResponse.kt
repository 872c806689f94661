package com.ld.network.entity

import java.io.Serializable

/**
 * The queue position or the assigned cloud device, as the game socket sends it; the client adds
 * the game's name, icon and cover and the time of the assignment.
 */
data class WebsocketResponse(
    var gameId: Int? = null,
    var coin: Int? = null,
    var deviceId: Int? = null,
    var remainTime: Int? = null,
    var packageName: String? = null,
    var cloudGameFreeTime: Int? = null,
    var cover: String? = null,
    var gameName: String? = null,
    var icon: String? = null,
    var connectTimes: Long? = null,
    var gyro: Int? = null,
    var order: Int? = null
) : Serializable
