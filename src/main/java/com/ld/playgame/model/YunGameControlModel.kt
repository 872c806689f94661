/*
 * Wraps GameService calls in BaseModel.request and returns each result as an ApiResponse. The
 * Retrofit-style service is created lazily on the first call. remainTimes adds the current user's
 * id and token, and the session's VIP level, to each request.
 */
package com.ld.playgame.model

import com.ld.lib_base.ui.BaseModel
import com.ld.lib_common.manage.UserManager
import com.ld.network.entity.ApiResponse
import com.ld.playgame.api.GameDetails
import com.ld.playgame.api.GameService
import com.ld.playgame.api.RemainTimes
import com.ld.sdk.account.AccountApiImpl
import network.ApiFactory

class YunGameControlModel : BaseModel(){

    private val mService by lazy {
        ApiFactory.instance.client().create(GameService::class.java)
    }


    suspend fun gameDetails(gameId: Int): ApiResponse<GameDetails> {
        return request {
            mService.getGameDetails(gameId.toString())
        }
    }

    suspend fun remainTimes(gameId: Int?): ApiResponse<RemainTimes> {
        return request {
            // A null gameId or missing session sends null for that parameter, not a default value.
            mService.getRemainTimes(UserManager.getInstance().userId, UserManager.getInstance().userToken, gameId?.toString(),
                AccountApiImpl.getInstance().curSession?.vipLevel)
        }
    }
}
