/*
 * Retrofit declarations for the game server's HTTP calls: game details by id, remaining play time
 * for a user and game, and the update check, each a suspend function called from a coroutine.
 */
package com.ld.playgame.api

import com.ld.lib_common.bean.LdUpdateBean
import com.ld.network.entity.ApiResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface GameService {
    @GET("game/details")
    suspend fun getGameDetails(@Query("gameId") gameId: String): ApiResponse<GameDetails>

    @GET("game/remainTimes")
    suspend fun getRemainTimes(
        @Query("userId") userId: String?,
        @Query("token") token: String?,
        @Query("gameId") gameId: String?,
        @Query("vipLevel") vipLevel: String?
    ): ApiResponse<RemainTimes>

    /**
     * Returns the update bean directly rather than wrapped in ApiResponse.
     */
    @GET("app/checkUpdate")
    suspend fun checkUpdate(): LdUpdateBean
}
