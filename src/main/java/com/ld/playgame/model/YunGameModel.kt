/*
 * Builds a GameService client on demand and checks for an update, turning any request failure into
 * null.
 */
package com.ld.playgame.model

import com.ld.lib_base.ui.BaseModel
import com.ld.lib_common.bean.LdUpdateBean
import com.ld.playgame.api.GameService
import network.ApiFactory

class YunGameModel : BaseModel() {
    /**
     * The lazy delegate creates the service once, on first access, and reuses it on later calls.
     */
    val mService: GameService by lazy {
        ApiFactory.instance.client(2000).create(GameService::class.java)
    }

    /**
     * Returns null if the request fails.
     */
    suspend fun checkUpdate(): LdUpdateBean? {
        return runCatching {
            mService.checkUpdate()
        }.getOrNull()
    }
}
