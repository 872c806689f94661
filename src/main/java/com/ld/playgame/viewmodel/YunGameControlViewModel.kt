/*
 * Holds the state of a cloud-game control screen as LiveData fields: loading progress, latency,
 * packet loss, coins used and a disconnect-timeout event. A heartbeat watchdog coroutine posts to
 * timeoutLiveData once five minutes pass without a reset, and a LoadingCountDownTimer feeds
 * loadingProcessLiveData until it reaches 100. Game details fetched through the model are copied
 * into the shared gameData response. The same gameData supplies the device id and gyro flag used
 * by the gravity and gyroscope listeners, which forward readings through LdCloudSdkApi. Those
 * listeners are registered only after setGameStarted(true) and only when gameData is present with
 * gyro equal to 1.
 */
package com.ld.playgame.viewmodel

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ld.lib_base.ui.BaseViewModel
import com.ld.lib_base.utils.LogUtils
import com.ld.network.entity.ApiResponse
import com.ld.network.entity.WebsocketResponse
import com.ld.playgame.adapter.SensorEventAdapterListener
import com.ld.playgame.api.GameDetails
import com.ld.playgame.model.YunGameControlModel
import com.ld.sdk_api.LdCloudSdkApi
import storage.PreferenceStore
import app.util.OrientationUtils
import com.ld.playgame.websocket.GameWebSocketClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class YunGameControlViewModel : BaseViewModel<YunGameControlModel>() {
    var sensorManager: SensorManager? = null
    var isShowLongTimeNoClick = false //是否显示长时间未点击
    var isStopReceiveLongTimeNoClick = false //是否停止接收长时间未点击
    var countDownTimer: CountDownTimer? = null
    var loadingProcessLiveData = MutableLiveData<Long>()
    var deviceFpsPingLive = MutableLiveData<Int>() //修改延迟
    var startTime: Long = 0
    var devicePackageLoss = MutableLiveData<Int>() //修改丢包
    val useCoin = MutableLiveData<Int>() //使用的游戏币
    var gameData: WebsocketResponse? = null
    /**
     * Property delegation: reading or writing response reads or writes gameData itself.
     */
    var response by this::gameData
    val coinData get() = useCoin
    val finishData get() = timeoutLiveData
    val timeData get() = loadingProcessLiveData
    val requestedOrientation get() = currentOrientation
    val isLandscape get() = !isPortrait()
    val isPortraitMode get() = isPortrait()
    /** Stretch the game over the screen instead of sizing it 16:9; off unless set. */
    var isFullScreen = false
    val orientationListener get() = gravitySensorEventListener
    val shakeListener get() = gyroscopeSensorEventListener
    private val fpsData = MutableLiveData<Int>()
    /**
     * Stored as the inverse of the voice preference, so a missing preference (default true) gives
     * isSilence false.
     */
    var isSilence = !PreferenceStore.getInstance().getBoolean("play_yun_phone_voice", true)
    /**
     * Carries no payload; observers treat each emission as a disconnect caused by a missing
     * heartbeat.
     */
    val timeoutLiveData = MutableLiveData<Unit>() //设备断开长度未收到socket消息
    var currentOrientation = 0
    var isAlreadyConnectDevice = false //是否已经链接过设备

    /**
     * 当前是否屏幕方向是竖屏还是横屏
     * true竖屏  false 横屏
     */
    fun isPortrait(): Boolean {
        //这里直接拿系统资源去取，返回的禁止过， 受系统屏幕方向影响
        return Resources.getSystem().configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }


    /**
     * 是否显示输入法
     */
    fun isFullScreenDisplay(): Boolean {
        // Returns true regardless of any state.
        return true
    }

    //检测是否长时间没有收到心跳并断开了链接
    private var notHeartBeatTimeJob: Job? = null

    /** 重置已经多少时间没有收到心跳**/
    fun resetHeartBeatTime() {
        LogUtils.log("重置没收到心跳的时长")
        // Cancelling first keeps at most one watchdog pending, so each call restarts the full
        // window.
        notHeartBeatTimeJob?.cancel()
        notHeartBeatTimeJob = viewModelScope.launch(Dispatchers.IO) {
            // 60 * 5 * 1000 = 300000 ms, five minutes.
            delay(60 * 5 * 1000L)
            // postValue is used because this runs on the IO dispatcher, not the main thread.
            timeoutLiveData.postValue(null)
        }
    }

    /**
     * The functions from here to getFpsData are aliases that forward to the members they name.
     */
    fun resetTimer() = resetHeartBeatTime()

    fun stopHeartBeat() = cancelHeartBeatTime()

    fun startObserving() = startLoading()

    fun loadGame(gameId: Int, onReady: () -> Unit) = onGameDetailsReady(gameId, onReady)

    fun loadGameInfo(activity: Activity) = sendSensorData(activity)

    /**
     * Does the same as loadGameInfo; both only register sensors.
     */
    fun onGameStarted(activity: Activity) = sendSensorData(activity)

    fun setGameStarted(started: Boolean) {
        isAlreadyConnectDevice = started
    }

    fun isNativeInputEnabled() = useRealKeyboard

    fun isOrientationLocked() = OrientationUtils.isLocked()

    fun setPendingOrientation(orientation: Int) {
        currentOrientation = orientation
    }

    fun getWebsocketResponse() = gameData

    fun getNetDelayData() = deviceFpsPingLive

    fun getFpsData() = fpsData

    /** Ends the session: the heartbeat watch stops and the game socket closes. */
    fun quitGame() {
        // The watchdog is cancelled before the socket closes.
        cancelHeartBeatTime()
        GameWebSocketClient.close()
    }

    //取消长时间未收到心跳引起的断开
    public fun cancelHeartBeatTime() {
        LogUtils.log("取消心跳监听")
        notHeartBeatTimeJob?.cancel()
    }

    /**
     * A null value counts as 0, so the screen counts as loading before the first tick; only 100 or
     * more ends it.
     */
    fun isLoading() = (loadingProcessLiveData.value ?: 0L) < 100

    suspend fun getGameDetails(gameId: Int): ApiResponse<GameDetails>? {
        return model?.gameDetails(gameId)
    }

    fun onGameDetailsReady(gameId: Int, onReady: (() -> Unit)? = null) {
        // If gameData is null, the assignments are skipped but onReady still runs. If the request
        // yields no data, the name and cover become null and the free time becomes 0.
        viewModelScope.launch {
            val game = getGameDetails(gameId)?.data
            gameData?.cover = game?.gamePic2
            gameData?.gameName = game?.gameName
            gameData?.cloudGameFreeTime = game?.cloudGameFreeTime ?: 0
            onReady?.invoke()
        }
    }

    //启动加载进度计时
    fun startLoading() {
        val loadingCountDownTimer = LoadingCountDownTimer(0, this)
        loadingCountDownTimer.start()
        // Stored so LoadingCountDownTimer.onFinish can cancel it through model.countDownTimer.
        countDownTimer = loadingCountDownTimer
    }

    /**
     * 注册重力和陀螺仪传感器监听
     */
    fun sendSensorData(activity: Activity?) {
        LogUtils.log("isAlreadyConnectDevice: $isAlreadyConnectDevice")
        LogUtils.log("gameData?.gyro: ${gameData?.gyro}")
        // Both conditions are required: setGameStarted(true) must have been called, and gameData
        // must report gyro == 1.
        if (isAlreadyConnectDevice && gameData?.gyro == 1) {
            sensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
            val gravitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)
            // If the device has no gravity sensor, the elvis return leaves the whole function, so
            // the gyroscope is not registered either.
            sensorManager?.registerListener(
                gravitySensorEventListener,
                gravitySensor ?: return,
                SensorManager.SENSOR_DELAY_UI
            )
            val gyroscopeSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
            sensorManager?.registerListener(
                gyroscopeSensorEventListener,
                gyroscopeSensor ?: return,
                SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    /**
     * 监听重力传感器
     */
    val gravitySensorEventListener = object : SensorEventAdapterListener() {
        override fun onSensorChanged(event: SensorEvent?) {
            // values.getOrNull avoids index errors; a missing axis makes the return leave
            // onSensorChanged, so nothing is sent.
            event?.run {
                val x = values.getOrNull(0)
                val y = values.getOrNull(1)
                val z = values.getOrNull(2)
                // A null gameData or deviceId becomes the string "null" through toString.
                LdCloudSdkApi.instance().SendSensorDataTob(
                    tenantId,
                    gameData?.deviceId.toString(),
                    LdCloudSdkApi.SensorType.GRAVITY,
                    x ?: return,
                    y ?: return,
                    z ?: return,
                    0.067f,
                    true
                )
            }
        }

    }
    /**
     * Declared after gravitySensorEventListener, but it is read only when a sensor event arrives,
     * after construction has finished.
     */
    private val tenantId: String =
        "YOUR_TENANT_ID"
    /**
     * Always true, and returned by isNativeInputEnabled.
     */
    val useRealKeyboard: Boolean = true
    /**
     * 监听陀螺仪传感器
     */
    val gyroscopeSensorEventListener = object : SensorEventAdapterListener() {
        override fun onSensorChanged(event: SensorEvent?) {
            event?.run {
                val pitch: Float? = values.getOrNull(0)
                val yaw: Float? = values.getOrNull(1)
                val roll: Float? = values.getOrNull(2)
                // Uses the same send path as the gravity listener, but with the GYRO type and the
                // same trailing arguments.
                LdCloudSdkApi.instance().SendSensorDataTob(
                    tenantId,
                    gameData?.deviceId.toString(),
                    LdCloudSdkApi.SensorType.GYRO,
                    pitch ?: return,
                    yaw ?: return,
                    roll ?: return,
                    0.067f,
                    true
                )
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Stops the watchdog so no timeout is posted once the view model is cleared.
        notHeartBeatTimeJob?.cancel()
    }
}
