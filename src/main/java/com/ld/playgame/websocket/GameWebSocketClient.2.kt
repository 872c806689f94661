package com.ld.playgame.websocket

import android.content.Context
import android.os.SystemClock
import com.blankj.utilcode.util.GsonUtils
import com.hjq.toast.Toaster
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_base.utils.ResUtils
import com.ld.lib_common.application.PlayGameApplication
import com.ld.lib_common.manage.UserManager
import com.ld.lib_common.net.NetJsonClient
import com.ld.network.entity.ApiResponse
import com.ld.playgame.R
import com.ld.playgame.api.GameDetails
import com.ld.playgame.api.RemainTimes
import throttle.ThrottleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

object GameWebSocketClient {
    // 异步获取数据 fetchRemainTimes
    fun start(isReconnect: Boolean, gameId: Int?) = scope.launch {
        if (ThrottleUtil.isFastCall("GameWebSocketClient-start", 500L)) {
            LogUtils.debug("GameWebSocketClient", "")
            return@launch
        }
        if (isQueue) {
            LogUtils.debug("GameWebSocketClient", "$isQueue,isReconnect:$isReconnect")
            close()
            isQueue = isReconnect
        }
        if (isReconnect) {
            if (lastReconnect == 0L) {
                lastReconnect = SystemClock.elapsedRealtime()
                LogUtils.debug("GameWebSocketClient", "$lastReconnect")
            } else {
                val currentRealtime = SystemClock.elapsedRealtime()
                reconnectTotalTimes += (currentRealtime - lastReconnect)
                LogUtils.debug(
                    "GameWebSocketClient",
                    "$lastReconnect,currentRealtime:$currentRealtime,reconnectTotalTimes:$reconnectTotalTimes"
                )
                lastReconnect = currentRealtime
            }
        }
        if (reconnectTotalTimes >= 3 * 60 * 1000L) {
            LogUtils.debug("GameWebSocketClient", "")
            resetReconnectTime()
            stopReconnect()
            stopHeartBeat()
            close()
            showTimeoutDialog(
                gameDetails?.cloudGameFreeTime,
                ResUtils.getString(
                    PlayGameApplication.instance as Context,
                    R.string.game_disconnect_with_server
                )
            )
            return@launch
        }
        withContext(Dispatchers.IO) {
            val remainTimesResponse = fetchRemainTimes(gameId)
            LogUtils.debug("GameWebSocketClient", "remainTimesResponse:${GsonUtils.toJson(remainTimesResponse)}")
            //获取游戏调度
            val gameDetailsResponse = fetchGameDetails(gameId!!)
            LogUtils.debug("GameWebSocketClient", "gameDetailsResponse:${GsonUtils.toJson(gameDetailsResponse)}")
            val code = remainTimesResponse?.code?.toString() ?: "-3332"
            val remainTimes = remainTimesResponse?.data?.minutes ?: 0
            LogUtils.debug("GameWebSocketClient", "code:$code,remainTimes:$remainTimes")
            withContext(Dispatchers.Main) {
                when (code) {
                    "-1" -> {
                        Toaster.showShort(remainTimesResponse?.msg)
                        showLogin()
                        return@withContext
                    }

                    "-4" -> {
                        LogUtils.debug("GameWebSocketClient", "")
                        Toaster.showShort("你的账号已注销，无法登录")
                        notifyObservers()
                        showLogin()
                        return@withContext
                    }

                    "-3" -> {
                        LogUtils.debug("GameWebSocketClient", "登录状态过期")
                        notifyObservers()
                        showLogin()
                        return@withContext
                    }

                    "-3332" -> {
                        LogUtils.debug("GameWebSocketClient", "response data is null")
                        if (reconnectTotalTimes >= 3 * 60 * 1000L) {
                            resetReconnectTime()
                            stopReconnect()
                            stopHeartBeat()
                            close()
                            showTimeoutDialog(
                                gameDetails?.cloudGameFreeTime,
                                ResUtils.getString(
                                    PlayGameApplication.instance as Context,
                                    R.string.game_disconnect_with_server
                                )
                            )
                            return@withContext
                        }
                        reconnect()
                        return@withContext
                    }
                }

                LogUtils.debug("GameWebSocketClient", "remainTimes:$remainTimes")
                if (remainTimes <= 0 && !isReconnect) {
                    showTimeoutDialog(
                        gameDetailsResponse?.data?.cloudGameFreeTime,
                        ResUtils.getString(
                            PlayGameApplication.instance as Context,
                            R.string.game_login_out_of_minutes
                        )
                    )
                    return@withContext
                }
                gameDetails = gameDetailsResponse?.data

                withContext(Dispatchers.Main) {
                    notifyListeners()
                }

                currentGameId = gameId
                //建立webSocket连接
                request = Request.Builder()
                    .url(
                        "" + UserManager.getInstance().userId + "&token=" +
                                UserManager.getInstance().userToken + "&gameId=6369&vipLevel=" +
                                UserManager.getInstance().vipLevel
                    )
                    .build()
                client = NetJsonClient.okHttpClient
                LogUtils.debug("GameWebSocketClient", "request is null :${null == request}")
                webSocket = client?.newWebSocket(request ?: return@withContext, webSocketListener ?: return@withContext)
            }
        }
    }

    private suspend fun fetchRemainTimes(gameId: Int?): ApiResponse<RemainTimes>? {
        return mService.getRemainTimes(gameId)
    }

    private suspend fun fetchGameDetails(gameId: Int): ApiResponse<GameDetails>? {
        return mService.getDetails(gameId.toString())
    }

    /**
     * 保持心跳
     *
     */
    fun heartBeat() {
        scope.launch {
            while (isActive) {
                webSocket?.send("${UserManager.getInstance().userId}\",\"code\":2001}")
                LogUtils.debug("GameWebSocketClient", "")
                // 每隔30秒发送一次心跳数据
                delay(30000L)
            }
        }
    }
}
