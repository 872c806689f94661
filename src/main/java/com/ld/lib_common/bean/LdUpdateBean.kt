/*
 * Wraps the list of offered UpdateInfo versions, which is null when absent.
 */
package com.ld.lib_common.bean

data class LdUpdateBean(val updateInfo: List<UpdateInfo>? = null)
