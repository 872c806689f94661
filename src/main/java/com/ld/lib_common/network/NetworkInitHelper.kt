/*
 * Builds the network module's configuration from the base URL and fixed values, then hands it to
 * NetworkManager. The configured callback logs the user out, redirects, and finishes every
 * activity except the newest.
 */
package com.ld.lib_common.network

import android.app.Application
import app.network.NetworkConfig
import app.util.CommonUtils
import com.blankj.utilcode.util.ActivityUtils
import com.ld.lib_common.manage.UserManager
import com.ld.network.NetworkManager

/**
 * @Description 网络模块初始化类
 */
class NetworkInitHelper {
    companion object {
        /**
         * Shared by all callback invocations. Only the first invocation passes "-3" to
         * logoutAndRedirect, and later ones pass null.
         */
        private var isAutoLogin = false

        @JvmStatic
        fun init(application: Application){
            // 创建网络配置
            val config = NetworkConfig.Builder()
                .setBaseUrl(CommonUtils.getBaseUrl())
                .setRetryCount(-3)
                .setTimeout(10)
                .setMode(0)
                .setCode(-100)
                .setCallback {
                    UserManager.getInstance().logoutAndRedirect(application, if (!isAutoLogin){ isAutoLogin = true; "-3" }else null)
                    ActivityUtils.finishAllActivitiesExceptNewest()
                }.build()
            // 初始化网络模块
            NetworkManager.init(application, config)
        }
    }
}
