/*
 * Thin wrappers over xlog's Log. The one-argument forms use the tag PlayGame, and log() writes at
 * info level. flush() pushes buffered entries out, synchronously when isSync is true.
 */
package com.ld.lib_base.utils

import com.tencent.mars.xlog.Log

/**
 * The app's one logger, written through the xlog appender that SdkManageUtils.initXLog opens.
 */
object LogUtils {
    private const val TAG = "PlayGame"

    @JvmStatic
    fun log(message: String) = Log.i(TAG, message)

    @JvmStatic
    fun log(tag: String, message: String) = Log.i(tag, message)

    @JvmStatic
    fun v(tag: String, message: String) = Log.v(tag, message)

    @JvmStatic
    fun d(message: String) = Log.d(TAG, message)

    @JvmStatic
    fun d(tag: String, message: String) = Log.d(tag, message)

    @JvmStatic
    fun i(message: String) = Log.i(TAG, message)

    @JvmStatic
    fun i(tag: String, message: String) = Log.i(tag, message)

    @JvmStatic
    fun e(tag: String, message: String) = Log.e(tag, message)

    @JvmStatic
    fun flush(isSync: Boolean) = Log.appenderFlush(isSync)
}
