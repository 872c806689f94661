/*
 * Forwards a message to LogUtils at debug level under its default tag.
 */
package com.ld.lib_base.utils

object DebugLog {
    @JvmStatic
    fun log(message: String) = LogUtils.d(message)
}
