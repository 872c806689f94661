/*
 * Creates a new OkHttpClient on each call, with 60-second read and connect timeouts.
 */
package com.ld.lib_common.net

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class OkHttpClientFactory {
    companion object {
        fun clientWithNoSSL(): OkHttpClient {
            return OkHttpClient.Builder()
                .readTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
                .connectTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
                .build()
        }
    }
}
