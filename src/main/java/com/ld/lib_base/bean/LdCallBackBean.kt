package com.ld.lib_base.bean

/**
 * One answer of the render SDK's request callback; the bytes are the answer's text.
 */
class LdCallBackBean(
    val reqName: String?,
    val ucid: String?,
    val deviceid: String?,
    val url: String?,
    val code: Int,
    bytes: ByteArray?
) {
    /**
     * Uses the platform's default charset (UTF-8 on Android); null bytes give a null msg.
     */
    val msg: String? = bytes?.let { String(it) }
}
