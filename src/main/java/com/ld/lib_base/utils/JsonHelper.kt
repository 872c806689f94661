/*
 * Parses camera-info JSON into PushMsgCameraInfoBean, returning null instead of throwing when Gson
 * fails.
 */
package com.ld.lib_base.utils

import com.google.gson.Gson
import com.ld.lib_base.bean.PushMsgCameraInfoBean

object JsonHelper {
    @JvmStatic
    fun parseCameraInfo(json: String): PushMsgCameraInfoBean? =
        runCatching { Gson().fromJson(json, PushMsgCameraInfoBean::class.java) }.getOrNull()
}
