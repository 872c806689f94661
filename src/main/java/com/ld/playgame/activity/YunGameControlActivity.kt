/*
 * Runs a streamed remote game session. It builds connection settings from the queue response held
 * in the view model, creates an LdCloudRenderView on the surface view, and forwards keys, text,
 * volume and menu actions to it. SDK notifications and websocket messages are handed to helper
 * coroutine objects launched on lifecycleScope, so they run on the main thread. The surface is
 * resized after layout and on every configuration change, either to a 16:9 box or to the app
 * screen size. A draggable floating button, with separate portrait and landscape copies whose
 * positions persist in PreferenceStore, opens a cached control popup. onDestroy unregisters the
 * websocket observer, closes the socket and releases the render view.
 */
package com.ld.playgame.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.toast.Toaster
import com.ld.lib_base.bean.PushMsgCameraInfoBean
import com.ld.lib_base.ui.ViewBindingActivity
import com.ld.lib_base.utils.ClickUtils
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_base.utils.ToastHelper
import com.ld.lib_common.application.PlayGameApplication
import com.ld.lib_common.bean.DragFloatBean
import com.ld.lib_common.helper.FullScreenHelper
import com.ld.lib_common.helper.PermissionPopupHelper
import com.ld.lib_common.manage.UserManager
import com.ld.network.entity.QueueSuccess
import com.ld.network.entity.WebsocketResponse
import com.ld.playgame.R
import com.ld.playgame.databinding.ActivityYunGameControlBinding
import com.ld.playgame.delegate.NativeInputDelegate
import com.ld.playgame.dialog.QuitGameConfirmDialog
import com.ld.playgame.dialog.TimeOutDialog
import com.ld.playgame.listener.HWKeyListener
import com.ld.playgame.listener.HWTextWatcher
import com.ld.playgame.model.AuthParamsBean
import com.ld.playgame.popup.YunGameControlPopup
import com.ld.playgame.utils.LoadingHelper
import com.ld.playgame.viewmodel.YunGameControlViewModel
import com.ld.playgame.websocket.GameWebSocketClient
import com.ld.playgame.websocket.WebSocketMsgObserver
import com.ld.sdk.LdSdkManger
import com.ld.sdk_api.LdCloudRenderView
import com.ld.sdk_api.LdCloudSdkApi
import com.lxj.xpopup.core.BasePopupView
import app.bus.RxBus
import app.util.CommonUtils
import app.util.FrequencyUtils
import app.util.LoginStateUtils
import app.util.OrientationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.jessyan.autosize.internal.CustomAdapt
import storage.PreferenceStore
import java.io.Serializable
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.math.min

/**
 * 控制云手机的Activity
 */
class YunGameControlActivity :
    ViewBindingActivity<YunGameControlViewModel, ActivityYunGameControlBinding>(ActivityYunGameControlBinding::inflate),
    HWTextWatcher.TextWatcherChangeCallBack, HWKeyListener.KeyListenerCallBack,
    WebSocketMsgObserver, LdCloudRenderView.NotifyCallback, LdCloudRenderView.OnRenderTouchEvent, CustomAdapt {

    companion object {
        /**
         * The response travels under the "bean" extra, which both extraData and onNewIntent read.
         * The caller is finished unless it is this activity itself, so a relaunch from inside the
         * session keeps the running screen. Passing 0,0 to overridePendingTransition removes the
         * transition animation.
         */
        fun startActivity(context: Activity, queueSuccess: WebsocketResponse) {
            val intent = Intent(context, YunGameControlActivity::class.java).apply {
                putExtra("bean", queueSuccess)
            }
            context.startActivity(intent)
            if (context !is YunGameControlActivity) {
                context.finish()
            }
            context.overridePendingTransition(0, 0)
        }

        /**
         * Each companion function takes the activity as an argument and reaches one of its private
         * members. This lets code outside the class open dialogs, reconnect, and start or stop the
         * microphone without those members being public.
         */
        fun showExitDialog(activity: YunGameControlActivity, isNeedCountDown: Boolean, content: String) =
            activity.showTimeoutDialog(isNeedCountDown, content)

        fun getBinding(activity: YunGameControlActivity) = activity.mBinding

        fun getControlPopup(activity: YunGameControlActivity) = activity.mYunGameControlPopup

        fun getTag(activity: YunGameControlActivity) = activity.tag

        fun getInputTag(activity: YunGameControlActivity) = activity.tagSdk

        fun showReconnecting(activity: YunGameControlActivity, message: String) = activity.retryConnect(message)

        fun startMicrophone(activity: YunGameControlActivity, bean: PushMsgCameraInfoBean?) =
            activity.checkRecordAudioPermission(bean)

        fun stopMicrophone(activity: YunGameControlActivity) = activity.stopPushRecode()

        fun getMoreFunctionPopup(activity: YunGameControlActivity) = activity.operationDialog
    }

    /**
     * Lazy, so the extra is read once on first access and then cached. onNewIntent reads the new
     * intent directly because this value would still hold the first response.
     */
    private val extraData: Serializable? by lazy {
        intent.getSerializableExtra("bean")
    }

    private val hwWatcher by lazy { HWTextWatcher(this, this) }
    /**
     * This touches mBinding, so it must not be accessed before the binding is inflated.
     */
    private val hwKeyListener by lazy { HWKeyListener(mBinding.tvTemp, this) }

    /**
     * Null until connectYunPhone runs, and set back to null by releaseYunPhone. Every call on it
     * uses ?., so key, text and quality calls made outside that window do nothing.
     */
    var mRenderView: LdCloudRenderView? = null

    /**
     * Kept after connecting so that retryConnect can reuse the quality, device type, locale,
     * silence and system-locale values. retryConnect gives up when this is null.
     */
    private var mConnectInfo: LdCloudSdkApi.ConnectInfo? = null

    /**
     * Only created when native input is enabled. When it is null, the back-key check in onKeyDown
     * falls through to the normal handling.
     */
    var inputDelegate: NativeInputDelegate? = null
    private val tagSdk = "Sdk-log"
    private val tag = "YunGameControlActivity"
    var isVip = false
    private var operationDialog: BasePopupView? = null
    private var mYunGameControlPopup: YunGameControlPopup? = null

    fun getViewModel() = mViewModel

    fun getClientHandle() = mRenderView

    fun getNativeInputDelegate() = inputDelegate

    /**
     * Each wrapper builds a helper object and invokes it with the calling scope. The work
     * therefore runs inside the lifecycleScope coroutine that the caller launched.
     */
    private suspend fun CoroutineScope.heartBeatTimeoutCoroutine(activity: YunGameControlActivity) =
        HeartBeatTimeoutCoroutine(activity)(this)

    private suspend fun CoroutineScope.onMessageArriveCoroutine(type: Int, activity: YunGameControlActivity) =
        OnMessageArriveCoroutine(type, activity)(this)

    private suspend fun CoroutineScope.notifyCoroutine(event: Int, value: Int, buffer: ByteBuffer?) =
        YunGameNotifyCoroutine(event, this@YunGameControlActivity, value, buffer)(this)

    /**
     * The steps run in this order: resize the surface for the new size, dismiss the popup built
     * for the old layout, reapply the saved drag positions, then swap which floating button is
     * visible.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //设备尺寸发生变化
        setDeviceScreenSize()
        closeDialog()
        setCacheDragPosition()
        setConfigChangeView(newConfig.orientation)
    }

    /**
     * Exactly one of the two floating buttons is visible at a time. Any value other than portrait,
     * including undefined, shows the landscape one.
     */
    private fun setConfigChangeView(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //隐藏横屏布局、显示竖屏布局
            mBinding.dragLlHorizontal.visibility = View.GONE
            mBinding.dragLlVertical.visibility = View.VISIBLE
        } else {
            //显示横屏布局、隐藏竖屏布局
            mBinding.dragLlHorizontal.visibility = View.VISIBLE
            mBinding.dragLlVertical.visibility = View.GONE
        }
    }
    
    override fun initView(savedInstanceState: Bundle?) {
        // Posting defers sizing until after the first layout pass. Read earlier, flRoot's width
        // and height are 0, and setDevice16To9ScreenSize would fall back to MATCH_PARENT.
        mBinding.flRoot.post {
            setDeviceScreenSize()
        }
        //记录进入界面的计时
        mViewModel.startTime = System.currentTimeMillis()
        // The cast yields null when the extra is missing. Later reads then use their fallbacks,
        // such as gameId 0.
        mViewModel.response = extraData as WebsocketResponse?
        FullScreenHelper.setImmersive(this)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // The callback runs after the game loads. It restarts the timer, hides the loading view,
        // publishes the coin count (0 when absent) and then requests game info.
        mViewModel.loadGame(mViewModel.response?.gameId ?: 0) {
            mViewModel.resetTimer()
            LoadingHelper.dismiss()
            mViewModel.coinData.postValue(mViewModel.response?.coin ?: 0)
            mViewModel.loadGameInfo(this)
        }
        if (mViewModel.isNativeInputEnabled()) {
            // Created before the text and key listeners are attached. connectYunPhone later gives
            // it the render view through setRenderView.
            inputDelegate = NativeInputDelegate(
                window,
                mBinding,
                mViewModel,
                this,
                hwWatcher
            )
        }

        mBinding.tvTemp.addTextChangedListener(hwWatcher) //软键盘输入法用户体验监听
        mBinding.tvTemp.setOnKeyListener(hwKeyListener)    //键盘退格触发监听

        lifecycle.addObserver(LoadingHelper)
        mViewModel.startObserving()

        // The initial visibility comes from getOrientation, so a locked orientation takes
        // precedence over the system one.
        setConfigChangeView(getOrientation())
        setCacheDragPosition()
    }
    
    override fun initViewObservable() {
        mBinding.dragLlHorizontal.setDragChangeListener { x, y ->
            updateDragPosition(true, x, y)
        }
        mBinding.dragLlVertical.setDragChangeListener { x, y ->
            updateDragPosition(false, x, y)
        }
        mBinding.dragLlHorizontal.setOnClickListener {
            showLeftDialog()
        }
        mBinding.dragLlVertical.setOnClickListener {
            showLeftDialog()
        }
        LogUtils.i("registerMessageObserver $this")
        // The observer is registered here and unregistered in onDestroy. Without that pairing,
        // websocket messages would keep reaching a destroyed activity.
        GameWebSocketClient.registerMessageObserver(this)
        // On each timer emission, the view model's requested orientation is reapplied, but only
        // while its isLandscape flag is false.
        mViewModel.timeData.observe(this) {
            if (!mViewModel.isLandscape) {
                requestedOrientation = mViewModel.requestedOrientation
            }
        }
        mViewModel.finishData.observe(this) {
            // A finish signal starts the heartbeat-timeout helper on the lifecycle scope, so it
            // stops if the activity is destroyed first.
            lifecycleScope.launch {
                heartBeatTimeoutCoroutine(this@YunGameControlActivity)
            }
        }
        // Either bus event closes this screen. The subscriptions are handed to the base class's
        // subscribe.
        subscribe(RxBus.register(1).subscribe { finish() }.build())
        subscribe(RxBus.register(79).subscribe { finish() }.build())
    }

    /**
     * Stores the position as DragFloatBean JSON. The flag chooses between the two preference keys,
     * so the two orientations keep independent positions.
     */
    private fun updateDragPosition(isPortrait: Boolean, x: Float, y: Float) {
        if (isPortrait) {
            PreferenceStore.getInstance().putString(
                "drag_orientation_portrait", GsonUtils.toJson(
                    DragFloatBean(x, y)
                )
            )
        } else {
            PreferenceStore.getInstance().putString(
                "drag_orientation_landscape", GsonUtils.toJson(
                    DragFloatBean(x, y)
                )
            )
        }
    }

    private fun setCacheDragPosition() {
        // A missing or empty string skips the restore, and the button keeps its layout position.
        // Runs at startup and after every configuration change.
        val dragVertical =
            PreferenceStore.getInstance().getString("drag_orientation_portrait")
        if (!TextUtils.isEmpty(dragVertical)) {
            val (x, y) = GsonUtils.fromJson(dragVertical, DragFloatBean::class.java)
            mBinding.dragLlHorizontal.setPosition(x, y)
        }
        val dragHorizontal =
            PreferenceStore.getInstance().getString("drag_orientation_landscape")
        if (!TextUtils.isEmpty(dragHorizontal)) {
            val (x, y) = GsonUtils.fromJson(dragHorizontal, DragFloatBean::class.java)
            mBinding.dragLlVertical.setPosition(x, y)
        }
    }

    override fun initData() {
        // Connecting happens here rather than in initView, after the observers in
        // initViewObservable are in place.
        connectYunPhone()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 获取旧的设备ID
        val oldDevices: Int? = mViewModel.response?.deviceId
        val freeTime = mViewModel.response?.cloudGameFreeTime
        // 设置新的 response 值
        mViewModel.response = intent?.getSerializableExtra("bean") as WebsocketResponse?
        mViewModel.response?.cloudGameFreeTime = freeTime
        // 获取新的设备ID
        val newDevices: Int? = mViewModel.response?.deviceId
        // 记录日志
        LogUtils.i(logTag, "onNewIntent oldDevices: $oldDevices")
        LogUtils.i(logTag, "onNewIntent newDevices: $newDevices")
        // 检查设备ID是否发生变化
        if (oldDevices != newDevices) {
            showTimeoutDialog(false, getString(R.string.game_disconnect_with_server))
        } else {
            retryConnect(getString(R.string.game_page_reconnecting))
        }
    }

    private fun showTimeoutDialog(isNeedCountDown: Boolean, content: String) {
        // Without a countdown, the client is closed one second after the activity is next resumed,
        // because launchWhenResumed suspends while it is paused. With a countdown, the client
        // keeps running. The dialog shows the free time, or 0 when it is missing.
        if (!isNeedCountDown) {
            lifecycleScope.launchWhenResumed {
                delay(1000)
                LdCloudSdkApi.instance().native_close_client(mRenderView)
            }
        }
        TimeOutDialog.show(supportFragmentManager, mViewModel.response?.cloudGameFreeTime ?: 0)
    }

    private fun connectYunPhone() {
        // The ConnectInfo built here feeds the LdCloudRenderView constructor and is kept for
        // retryConnect.
        mConnectInfo = LdCloudSdkApi.ConnectInfo()
        mConnectInfo?.Ucid = "YOUR_UCID"
        //设置登录标识
        mConnectInfo?.Token = UserManager.getInstance().userToken
        //设备类型(取值参考 DeviceType枚举定义)
        mConnectInfo?.DeviceType = when {
            DeviceUtils.isEmulator() -> 3
            mViewModel.isNativeInputEnabled() -> 6
            else -> 0
        }
        val qualityMap: Map<Int, Int>? =
            PreferenceStore.getInstance().getIntMap("ld_quality_6")
        val qualityTypeList = CommonUtils.getQualityTypes()

        // Example: with a quality list of size 3, a stored index of 1 selects the list's second
        // entry. A stored index of 5, or no entry at all, leaves the default of 2.
        var videoQuality = 2 // 默认视频质量
        val qualityIndex =
            qualityMap?.get(121212)
        if (qualityIndex != null && qualityIndex < qualityTypeList.size) {
            videoQuality = qualityTypeList[qualityIndex]
        }
        mConnectInfo?.VideoQuality = videoQuality
        // 语言参数
        mConnectInfo?.Locale = 1

        // 设置系统语言
        val locale = LanguageUtils.getSystemLanguage()
        // For example, language "en" and country "US" give "en-US". An empty country gives "en-".
        val sysLocale = locale.language + "-" + locale.country
        LogUtils.i(tag, "sysLocal $sysLocale")
        mConnectInfo?.SysLocal  = sysLocale

        LogUtils.i("isSilence", mViewModel.isSilence.toString())
        //是否静音(默认为否)
        if (mViewModel.isSilence) {
            mConnectInfo?.Silence = 1
        }

        // authParamsBean 创建并初始化
        val authParamsBean = AuthParamsBean(
            UserManager.getInstance().userId,
            UserManager.getInstance().userToken,
            mViewModel.response?.deviceId ?: 0,
            mViewModel.response?.gameId ?: 0
        )

        // AuthParams 是授权相关的参数
        mConnectInfo?.AuthParams = GsonUtils.toJson(authParamsBean)

        // 游戏包名
        mConnectInfo?.PackageName = mViewModel.response?.packageName
        mConnectInfo?.Game_Id = mViewModel.response?.gameId ?: 0

        // 玩游戏时长：剩余时长 + 10
        val playTime = (mViewModel.response?.remainTime ?: 0) + 10
        LogUtils.v("playTime", playTime.toString())
        mConnectInfo?.Playing_Times = playTime

        // 无操作时间(单位:毫秒)
        mConnectInfo?.TimeoutNoperated = 1000 * 60 * 30

        // 初始化 renderView
        mRenderView = LdCloudRenderView(
            mBinding.svMain, "YOUR_UCID",
            mViewModel.response?.deviceId.toString(), mConnectInfo
        )

        // Both SDK callbacks point back to this activity. The input delegate, if present, gets the
        // same render view.
        mRenderView?.SetNotifyCallback(this)
        mRenderView?.SetOnRenderTouchEvent(this)
        inputDelegate?.setRenderView(mRenderView)

        // 特定设备下触摸画面时让输入框获取焦点
        if (DeviceUtils.isEmulator()) {
            // On an emulator, this lambda replaces the touch listener set just above. Touches then
            // focus tvTemp instead of reaching RenderViewTouch.
            mRenderView?.SetOnRenderTouchEvent { view, motionEvent ->
                mBinding.tvTemp.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
        }

        // 日志输出
        LogUtils.i(tag, "connectInfo#Playing_Times : $playTime")
        LogUtils.i(tag, "connectInfo#packageName : ${mViewModel.response?.packageName}")
        LogUtils.i(tag, "connectInfo#FunPassCons.UcID : YOUR_UCID")
        LogUtils.i(tag, "connectInfo#mViewModel.packageName : $${mViewModel.response?.packageName}")
        LogUtils.i(tag, "connectInfo#mViewModel.gameId : $${mViewModel.response?.gameId ?: 0}")
        LogUtils.i(tag, "connectInfo#mViewModel.mRenderView : $${mRenderView}")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("onDestroy activity : $this, unregisterMessageObserver : $this")
        // Teardown stops websocket traffic first, then releases the SDK view. It then unregisters
        // the sensor listeners, detaches the input listeners, cancels the countdown and stops
        // websocket reconnects.
        GameWebSocketClient.unregisterMessageObserver(this)
        GameWebSocketClient.close()
        releaseYunPhone()
        mViewModel.sensorManager?.unregisterListener(mViewModel.orientationListener)
        mViewModel.sensorManager?.unregisterListener(mViewModel.shakeListener)
        hwKeyListener.clear()
        mBinding.tvTemp.removeTextChangedListener(hwWatcher)
        mViewModel.countDownTimer?.cancel()
        GameWebSocketClient.stopReconnect()
        closeDialog()
    }

    /**
     * Any Throwable from the surface or release calls finishes the activity. In that case
     * mRenderView is not set to null.
     */
    private fun releaseYunPhone() {
        try {
            mRenderView?.surfaceDestroyed(mBinding.svMain.holder)
            mRenderView?.Release()
            mRenderView?.SetNotifyCallback(null)
            mRenderView = null
        } catch (e: Throwable) {
            finish()
        }
    }

    /**
     * 设置设备屏幕尺寸
     */
    private fun setDeviceScreenSize() {
        FrequencyUtils.check("YunGameControlActivity-setDeviceScreenSize", 1L)
        val isMultiWindow: Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode
        // 16:9 letterboxing applies only in normal windowed play. Full screen, multi-window and
        // the DeviceUtils.isEmulator() case instead size the surface from ScreenUtils.
        if (!mViewModel.isFullScreen && !DeviceUtils.isEmulator() && !isMultiWindow) {
            // 按16:9比例设置
            setDevice16To9ScreenSize(mBinding.flRoot.width, mBinding.flRoot.height)
        } else if (mBinding.svMain.layoutParams is FrameLayout.LayoutParams) {
            val layoutParams = mBinding.svMain.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = ScreenUtils.getAppScreenWidth()
            layoutParams.height = ScreenUtils.getAppScreenHeight()
            mBinding.svMain.layoutParams = layoutParams
        }
    }

    /**
     * 按16:9比例设置
     */
    private fun setDevice16To9ScreenSize(rootViewWidth: Int, rootViewHeight: Int) {
        FrequencyUtils.check("YunGameControlActivity-setDevice16To9ScreenSize", 1L)
        LogUtils.d("YunGameControlActivity-setDevice16To9ScreenSize rootViewWidth $rootViewWidth")
        LogUtils.d("YunGameControlActivity-setDevice16To9ScreenSize rootViewHeight $rootViewHeight")
        if (mBinding.svMain.layoutParams is FrameLayout.LayoutParams) {
            val params = mBinding.svMain.layoutParams as FrameLayout.LayoutParams
            var realWidth = rootViewWidth
            var realHeight = rootViewHeight
            if (realWidth > 0 && realHeight > 0) {
                // The sides are swapped to match the mode, even if the root currently has the
                // other shape. For example, a 2000×1080 root in portrait mode is treated as 1080
                // wide by 2000 tall.
                if (realWidth != realHeight) {
                    if (mViewModel.isPortraitMode) {
                        val shortSide = min(realWidth, realHeight)
                        realHeight = max(realWidth, realHeight)
                        realWidth = shortSide
                    } else {
                        val longSide = max(realWidth, realHeight)
                        realHeight = min(realWidth, realHeight)
                        realWidth = longSide
                    }
                }

                if (mViewModel.isPortraitMode) {
                    // Portrait example with a 1200×1920 root: 1200×16/9 = 2133 exceeds 1920. The
                    // width branch then gives 1920×9/16 = 1080, so the surface is 1080×1920.
                    val candidateHeight = (realWidth * 16f / 9).toInt()
                    if (candidateHeight <= realHeight) {
                        params.height = candidateHeight
                        params.width = realWidth
                    } else {
                        val candidateWidth = (realHeight * 9 / 16f).toInt()
                        if (candidateWidth <= realWidth) {
                            params.height = realHeight
                            params.width = candidateWidth
                        } else {
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                } else {
                    val candidateWidth = (realHeight * 16f / 9).toInt()
                    if (candidateWidth <= realWidth) {
                        params.width = candidateWidth
                        params.height = realHeight
                    } else {
                        val candidateHeight = (realWidth * 9 / 16f).toInt()
                        if (candidateHeight <= realHeight) {
                            params.height = candidateHeight
                            params.width = realWidth
                        } else {
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    }
                }
            } else {
                // A width or height of 0 means the root has not been laid out yet, so the surface
                // simply fills its parent.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            mBinding.svMain.layoutParams = params
        }
    }

    /**
     * 显示自定义消息
     */
    override fun onMessageArrive(type: Int, queueSuccess: QueueSuccess?) {
        // Only the message type is forwarded. The helper runs on the main thread inside the
        // lifecycle scope.
        lifecycleScope.launch(Dispatchers.Main) {
            onMessageArriveCoroutine(type, this@YunGameControlActivity)
        }
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly. Leaving requires confirming in this dialog.
        QuitGameConfirmDialog.show(supportFragmentManager, mViewModel.response?.cover)
    }

    fun getBinding(): ActivityYunGameControlBinding {
        return mBinding
    }

    override fun notifyBack() {
        // A backspace from the key listener goes through sendKeyDelete, which also restores focus.
        // A delete from the text watcher only sends the key.
        sendKeyDelete()
    }

    override fun notifyDelete() {
        mRenderView?.SendFunctionKey(KeyEvent.KEYCODE_DEL.toShort())
    }

    override fun notifySend(text: String?) {
        // 发送输入的内容
        if (!text.isNullOrEmpty()) {
            mRenderView?.SendText(text)
        }
    }

    private fun sendKeyDelete() {
        // 退格：让输入框保持焦点并发送删除键
        mBinding.tvTemp.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        mRenderView?.SendFunctionKey(KeyEvent.KEYCODE_DEL.toShort())
    }

    /**
     * Closes the remote client and, one second later, starts it again with the stored ConnectInfo
     * values. The play time is recomputed as the current remainTime + 10.
     */
    private fun retryConnect(message: String = getString(R.string.game_page_reconnecting)) {
        lifecycleScope.launch(Dispatchers.Main) {
            LogUtils.i(logTag, "retryConnect 发起重连，剩余时长${mViewModel.response?.remainTime}分钟")
            // A true result from the frequency check means a retry is too soon, so the call is
            // dropped.
            if (FrequencyUtils.check("YunGameControlActivity-retryConnect", 3L)) {
                return@launch
            }
            // Reconnecting requires that connectYunPhone has run and that release has not cleared
            // the view.
            if (mRenderView == null || mConnectInfo == null) {
                return@launch
            }
            val authParamsBean = AuthParamsBean(
                UserManager.getInstance().userId,
                UserManager.getInstance().userToken,
                mViewModel.response?.deviceId ?: 0,
                mViewModel.response?.gameId ?: 0
            )
            // Auth params are rebuilt with the current token and device before the client
            // restarts.
            mConnectInfo?.AuthParams = GsonUtils.toJson(authParamsBean)
            ToastHelper.showShort(message)
            LdCloudSdkApi.instance().native_close_client(mRenderView)
            delay(1000)
            LdCloudSdkApi.instance().native_start_client_tob(
                "YOUR_UCID",
                mViewModel.response?.deviceId.toString(),
                mRenderView,
                mConnectInfo!!.VideoQuality,
                mConnectInfo!!.DeviceType,
                mConnectInfo!!.Locale,
                mConnectInfo!!.Silence,
                false,
                mConnectInfo!!.SysLocal,
                mConnectInfo!!.AuthParams,
                true,
                (mViewModel.response?.remainTime ?: 0) + 10,
                mViewModel.response?.packageName,
                mViewModel.response?.gameId ?: 0
            )
        }
    }

    fun restartGame() {
        // A true result from the 180 check shows the freeze toast and skips the restart request.
        if (FrequencyUtils.check(180L)) {
            Toaster.showLong(getString(R.string.game_page_restart_game_freeze))
            return
        }
        GameWebSocketClient.restartGame()
    }

    /**
     * 键盘输入，单点触控，手柄按键
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // D-pad, Enter and Tab are forwarded once, on key-up, and consumed. On an emulator, tvTemp
        // is refocused first so later input keeps reaching it.
        if (KeyEvent.KEYCODE_DPAD_UP == keyCode
            || KeyEvent.KEYCODE_DPAD_DOWN == keyCode
            || KeyEvent.KEYCODE_DPAD_LEFT == keyCode
            || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode
            || KeyEvent.KEYCODE_ENTER == keyCode
            || KeyEvent.KEYCODE_TAB == keyCode
        ) {
            if (DeviceUtils.isEmulator()) {
                mBinding.tvTemp.apply {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
            mRenderView?.SendKeyEvent(keyCode)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes to the input delegate first. Only if the delegate does not consume it does it
        // fall through to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputDelegate?.handleBackPressed(this) == true) {
            return true
        }
        // Enter and Tab are sent once, on key-up; their key-down is only consumed.
        if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_TAB == keyCode) {
            return true
        }
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                mRenderView?.SendFunctionKey(LdCloudSdkApi.KEY_VOLUMEUP)
                // Returning false lets the system also handle the volume key locally, after the
                // key is sent to the remote device.
                return false
            }
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                mRenderView?.SendFunctionKey(LdCloudSdkApi.KEY_VOLUMEDOWN)
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        // The soft keyboard is hidden before finishing, so it does not stay on screen after the
        // activity closes.
        if (mBinding.tvTemp.isFocusable) {
            KeyboardUtils.hideSoftInput(mBinding.tvTemp)
        }
        super.finish()
    }

    /**
     * 错误码提示
     *
     * @param event   事件类型
     * @param value   状态值
     * @param buffer  提示信息
     */
    override fun notify(event: Int, value: Int, buffer: ByteBuffer?) {
        LogUtils.d(tagSdk, "notify event: $event, value: $value, buffer: $buffer")
        // SDK callbacks are logged, then handled on the main thread through the notify helper.
        lifecycleScope.launch(Dispatchers.Main) {
            notifyCoroutine(event, value, buffer)
        }
    }

    /**
     * 屏幕切换
     */
    fun rotateScreen() {
        operationDialog?.s()
        // The requested orientation becomes the opposite of the view model's portrait flag. The
        // resulting configuration change then resizes the surface and swaps the floating buttons.
        requestedOrientation =
            if (mViewModel.isPortraitMode) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
    }

    private fun showLeftDialog() {
        // 检查Activity是否正在结束
        if (isFinishing) return

        // 过滤快速点击事件
        if (ClickUtils.getInstance().isFastClick) return

        // 关闭之前的popup（如果有，但方向不一致）
        mYunGameControlPopup?.let {
            // A cached popup built for another orientation is destroyed, so a fresh one matches
            // the current layout. Otherwise the cached instance is reused.
            if (it.orientation() != getOrientation()) {
                it.dismiss()
                it.onDestroy()
                mYunGameControlPopup = null
            }
        }

        // 创建新的popup（如果还没有）
        if (mYunGameControlPopup == null) {
            mYunGameControlPopup = YunGameControlPopup(
                this,
                mViewModel.response?.deviceId, // 设备id
                mViewModel.response?.remainTime, // 剩余游戏时间
                mViewModel.response?.connectTimes, // 剩余重连次数
                LoginStateUtils.isLoggedIn() // 是否已登录
            )

            // 设置模式切换监听器
            mYunGameControlPopup?.setModeChangeListener(object : YunGameControlPopup.ModeChangeListener {
                override fun onModeChange(status: Int) {
                    switchMode(status)
                }
            })

            // 设置点击事件监听器
            mYunGameControlPopup?.setClickListener(object : YunGameControlPopup.ClickListener {
                override fun onClick(v: View?) {
                    if (v == null) return

                    when (v.id) {
                        // 切换声音
                        R.id.switch_floating_action_btn -> {
                            // Only the view model flag and the render view change here.
                            // mConnectInfo.Silence keeps the value set when connecting.
                            mViewModel.isSilence = !mViewModel.isSilence
                            // 设置渲染视图的静音状态
                            mRenderView?.SetSlience(mViewModel.isSilence)
                        }

                        R.id.tv_my_account -> {
                            val gameDetails = GameWebSocketClient.gameDetails
                            // A linkedGame of 0, or no game details, opens the local SDK user
                            // center. Any other value hides both floating buttons and sends a
                            // broadcast command to the remote device instead.
                            val linkedGame = gameDetails?.linkedGame ?: 0
                            if (0 == linkedGame) {
                                // 展示用户中心
                                LdSdkManger.getInstance().showUserCenter()
                            } else {
                                // 隐藏虚拟按键
                                mBinding.dragLlVertical.hide()
                                mBinding.dragLlHorizontal.hide()
                                LdCloudSdkApi
                                    .instance()
                                    .native_send_adbcmd_tob(
                                        "YOUR_UCID",
                                        arrayOf((mViewModel.response?.deviceId ?: 0).toString()),
                                        1,
                                        "am broadcast -a  ld.show.user.center",
                                        PlayGameApplication.getAdbCallback()
                                    )
                            }
                        }
                        // 退出游戏
                        R.id.fl_exit -> {
                            QuitGameConfirmDialog.show(
                                supportFragmentManager,
                                mViewModel.response?.cover
                            )
                        }
                        // 显示菜单
                        R.id.fl_menu -> {
                            mRenderView?.SendFunctionKey(LdCloudSdkApi.KEY_APPSELECT)
                        }
                        // 重启游戏
                        R.id.fl_restart_game -> {
                            restartGame()
                        }
                    }
                }
            })
        }

        // 关闭键盘
        KeyboardUtils.hideSoftInput(mBinding.tvTemp)

        // 显示popup
        mYunGameControlPopup?.showPopupWindow()
    }

    /**
     * 切换模式
     */
    private fun switchMode(status: Int) {
        // Status is an index into the quality list. Out-of-range values, or a missing render view,
        // change nothing.
        if (mRenderView != null) {
            val list = CommonUtils.getQualityTypes()
            if (status < list.size) {
                LogUtils.v("switchMode", list[status].toString())
                mRenderView?.SwitchVideoQuality(list[status])
            }
        }
    }

    /**
     * 获取当前屏幕方向（是否锁定方向）
     * 是：取屏幕方向
     * 否：系统方向
     */
    private fun getOrientation(): Int {
        // When locked, this returns the activity's requested orientation. When unlocked, it
        // returns the orientation from the system-wide Resources configuration, not from this
        // activity's resources.
        return if (OrientationUtils.isLocked()) {
            requestedOrientation
        } else {
            Resources.getSystem().configuration.orientation
        }
    }

    private fun closeDialog() {
        // Only a popup that is showing is dismissed and dropped. A hidden popup stays cached for
        // reuse.
        if (mYunGameControlPopup != null && mYunGameControlPopup!!.isShowing) {
            mYunGameControlPopup!!.dismiss()
            mYunGameControlPopup = null
        }
    }

    /**
     * 录音权限
     */
    private fun checkRecordAudioPermission(pushMsgCameraInfoBean: PushMsgCameraInfoBean?) {
        //检查activity是否正在结束
        if (isFinishing) {
            return
        }
        // When granted, the explanation popup is dismissed and recording starts. On denial,
        // nothing happens.
        XXPermissions.with(this)
            .permission("android.permission.RECORD_AUDIO")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    PermissionPopupHelper.getInstance().dismissExplainPopup()
                    startPushRecode(pushMsgCameraInfoBean)
                }

                override fun onDenied(permissions: List<String>, allGranted: Boolean) {
                }
            })
    }

    private fun startPushRecode(pushMsgCameraInfoBean: PushMsgCameraInfoBean?) {
        // Without camera info, recording starts through the three-argument overload with 0. With
        // camera info, the audio parameters are sent to the device's IP on the SDK-reported port
        // plus one.
        if (pushMsgCameraInfoBean == null) {
            LogUtils.i("startPushRecode", "pushMsgCameraInfoBean is null")
            LdCloudSdkApi.instance().StartPushRecoder("YOUR_UCID", mViewModel.response?.deviceId?.toString(), 0)
        } else {
            LogUtils.i("startPushRecode", GsonUtils.toJson(pushMsgCameraInfoBean))
            val ip = LdCloudSdkApi.instance().native_get_ip_tob("YOUR_UCID", mViewModel.response?.deviceId?.toString()) // ip地址
            val port = LdCloudSdkApi.instance().native_get_port_tob("YOUR_UCID", mViewModel.response?.deviceId?.toString()) + 1 // 端口
            LdCloudSdkApi.instance().StartPushRecoder(UserManager.getInstance().userId, UserManager.getInstance().userToken,
                ip, port, pushMsgCameraInfoBean.sample_rate, pushMsgCameraInfoBean.channels, pushMsgCameraInfoBean.bits_per_sample, pushMsgCameraInfoBean.devtype)
        }
    }

    private fun stopPushRecode() {
        LdCloudSdkApi.instance().StopPushRecoder()
    }

    override fun isBaseOnWidth(): Boolean {
        // Screen adaptation is based on width in portrait and on height otherwise, against a 360
        // dp design size.
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    override fun getSizeInDp(): Float {
        return 360f
    }

    /**
     * Touches delivered through SetOnRenderTouchEvent(this) arrive here and are ignored.
     */
    override fun RenderViewTouch(view: View?, event: MotionEvent?) {
    }
}
