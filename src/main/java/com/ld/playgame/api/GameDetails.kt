/*
 * Game data from the game details call; any field may be absent.
 */
package com.ld.playgame.api

data class GameDetails(
    val gameName: String? = null,
    val gamePic1: String? = null,
    val gamePic2: String? = null,
    val cloudGameFreeTime: Int? = null,
    val linkedGame: Int? = null
)
