/*
 * Top-level shortcuts: log() writes at info level, and logError() writes errors under the tag
 * PlayGame.
 */
package com.ld.lib_base.utils

fun log(message: String) = LogUtils.log(message)

fun logError(message: String) = LogUtils.e("PlayGame", message)
