package com.ld.lib_common.bean

import java.io.Serializable

/**
 * One offered version; app_update_mode 2 is a forced update.
 */
data class UpdateInfo(
    val game_id: Int = 0,
    val package_name: String? = null,
    val version_code: Int = 0,
    val version_name: String? = null,
    val update_content: String? = null,
    val app_update_mode: Int = 0,
    val download_url: String? = null
) : Serializable
