/*
 * Percent-decodes as UTF-8, also turning '+' into a space; null stays null.
 */
package com.ld.lib_base.utils

import java.net.URLDecoder

object UrlUtil {
    @JvmStatic
    fun decodeUrl(url: String?): String? = url?.let { URLDecoder.decode(it, "UTF-8") }
}
