/*
 * Exposes NetworkManager's client, read anew on every access.
 */
package com.ld.lib_common.net

import com.ld.network.NetworkManager
import okhttp3.OkHttpClient

object NetJsonClient {
    val okHttpClient: OkHttpClient
        get() = NetworkManager.client
}
