package com.ld.lib_base.bean

/**
 * The device's request to start or stop a capture ("microphone"), with the audio format.
 */
data class PushMsgCameraInfoBean(
    val typestr: String? = null,
    val start: Int? = null,
    val sample_rate: Int = 0,
    val channels: Int = 0,
    val bits_per_sample: Int = 0,
    val devtype: Int = 0
)
