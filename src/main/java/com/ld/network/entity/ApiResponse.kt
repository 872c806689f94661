package com.ld.network.entity

/**
 * The game server's answer envelope; a null code means no answer arrived.
 */
data class ApiResponse<T>(val code: Int? = null, val data: T? = null, val msg: String? = null)
