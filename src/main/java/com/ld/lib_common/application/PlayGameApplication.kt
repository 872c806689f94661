/*
 * Sets up process-wide state when the app process starts. onCreate stores the Application in the
 * companion's instance, then initializes SDKs, networking, channel, crash reporting, logging,
 * downloading, routing, screen adaptation, push, Gson, toasts and the RxJava error handler, in the
 * order written. The companion exposes instance through getContext, along with an SDK callback
 * that wraps each response in an LdCallBackBean with its URL decoded and logs it. onTerminate
 * closes the xlog appender.
 */
package com.ld.lib_common.application

import android.app.Application
import android.content.Context
import android.os.Build
import android.view.Gravity
import app.helper.AppHelper
import app.push.PushHelper
import app.router.ARouterInitHelper
import app.toast.ToastStyle
import app.util.LogUtils
import app.util.SdkManageUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.GsonBuilder
import com.hjq.toast.Toaster
import com.ld.lib_base.bean.LdCallBackBean
import com.ld.lib_base.utils.ChannelUtils
import com.ld.lib_base.utils.UrlUtil
import com.ld.lib_base.utils.log
import com.ld.lib_base.utils.logError
import com.ld.lib_common.network.NetworkInitHelper
import com.ld.sdk.LoginActivity
import com.ld.sdk_api.LdCloudSdkApi
import com.tencent.mars.xlog.Log
import io.reactivex.plugins.RxJavaPlugins
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig

/**
 * Application类
 */
class PlayGameApplication : Application() {
    /**
     * instance is lateinit, so getContext throws until onCreate has assigned it.
     */
    companion object {
        //ApplicationContext
        @JvmStatic
        lateinit var instance: Application

        @JvmStatic
        var isInstall = false

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getAdbCallback() = ldCallBack

        /**
         * The callback builds a bean only to log it. It returns nothing to the SDK and keeps no
         * state, and the logged URL is the decoded one held in the bean.
         */
        val ldCallBack: LdCloudSdkApi.BSCallBack =
            LdCloudSdkApi.BSCallBack { reqName, ucid, deviceid, url, backCode, bytes ->
                val callBackBean = LdCallBackBean(
                    reqName,
                    ucid,
                    deviceid,
                    UrlUtil.decodeUrl(url),
                    backCode,
                    bytes
                )
                log("BSCallBack: ${callBackBean.ucid}:${callBackBean.deviceid} Url:${callBackBean.url} Code:${callBackBean.code} Msg:${callBackBean.msg} ReqName:$reqName")
            }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any initializer runs, so getContext works from this point on.
        instance = this
        AppHelper.init(this)
        SdkManageUtils.initLDCloudSDK(this)
        NetworkInitHelper.init(this)
        ChannelUtils.init(this)
        SdkManageUtils.initBugly(this, Build.MODEL)
        //初始化账号sdk
        SdkManageUtils.initAccountSdk(this)
        SdkManageUtils.initXLog(this)
        SdkManageUtils.initDownLoader(this)
        ARouterInitHelper.init(this)

        //修改外部三方框架屏幕适配库的配置文件，登录页面以原始情况展示
        AutoSizeConfig.getInstance().externalAdaptManager
            .addCancelAdaptOfActivity(LoginActivity::class.java)

        // 初始化 解决屏幕适配问题
        AutoSize.checkAndInit(this)
        //初始化推送
        PushHelper.init()
        val gson = GsonBuilder()
            .disableHtmlEscaping() //防止特殊字符发生变化
            .create()
        GsonUtils.setGsonDelegate(gson)

        initToast()
        setRxJavaErrorHandler()

        LogUtils.init()
    }

    override fun onTerminate() {
        super.onTerminate()
        Log.appenderClose()
    }

    private fun setRxJavaErrorHandler() {
        // With a handler set, RxJava sends errors it cannot deliver to a subscriber here instead
        // of to the thread's uncaught-exception handler. Only the message is logged.
        RxJavaPlugins.setErrorHandler { throwable ->
            logError("RxJavaPlugins:" + throwable.message)
        }
    }

    private fun initToast() {
        // 初始化 吐司工具类
        Toaster.init(this)
        Toaster.setGravity(Gravity.CENTER)
        Toaster.setStyle(ToastStyle())
    }
}
