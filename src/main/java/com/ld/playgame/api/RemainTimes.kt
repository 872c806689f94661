/*
 * Remaining play time from the remainTimes call, null when the server omits it.
 */
package com.ld.playgame.api

data class RemainTimes(val minutes: Int? = null)
