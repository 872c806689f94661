package com.ld.lib_common.bean

/**
 * What a permission popup tells the user: the permission's name and why it is needed.
 */
data class PopPermission(val title: String?, val desc: String?)
