package com.ld.network

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.network.NetworkConfig
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Holds the network configuration and the one OkHttp client built from it. Every answer whose
 * JSON "code" equals the configured code runs the configured callback on the main thread.
 */
object NetworkManager {
    lateinit var config: NetworkConfig
        private set

    /**
     * Built on first use, so init must have set config before any request, or the lateinit read
     * throws. Timeouts and retry are fixed then; a later init does not rebuild the client.
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(config.timeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(config.timeout.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(config.retryCount > 0)
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // peekBody copies at most 64 KiB and leaves the body readable for the caller. A
                // body that fails to parse gives null and never matches.
                val code = runCatching { JSONObject(response.peekBody(64 * 1024).string()).opt("code") }.getOrNull()
                if (code == config.code) {
                    // Interceptors run on OkHttp threads, so the callback is posted to the main
                    // thread.
                    Handler(Looper.getMainLooper()).post { config.callback?.invoke() }
                }
                response
            }
            .build()
    }

    @JvmStatic
    fun init(application: Application, config: NetworkConfig) {
        this.config = config
    }
}
