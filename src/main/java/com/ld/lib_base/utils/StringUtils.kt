package com.ld.lib_base.utils

import android.content.Context
import androidx.annotation.StringRes

/**
 * The app's one string-resource lookup.
 */
object StringUtils {
    /**
     * Throws Resources.NotFoundException when id is not a string resource.
     */
    @JvmStatic
    fun getString(context: Context, @StringRes id: Int): String = context.getString(id)
}
