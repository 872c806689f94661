package app.network

/**
 * Settings for the network module: base address, retries, timeout in seconds, and the answer code
 * that means the session is no longer valid, with what to do then.
 */
class NetworkConfig private constructor(
    val baseUrl: String,
    val retryCount: Int,
    val timeout: Int,
    val mode: Int,
    val code: Int,
    val callback: (() -> Unit)?
) {
    /**
     * Defaults are no retries, a 10 s timeout, mode and code 0, and no callback.
     */
    class Builder {
        private var baseUrl = ""
        private var retryCount = 0
        private var timeout = 10
        private var mode = 0
        private var code = 0
        private var callback: (() -> Unit)? = null

        fun setBaseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }
        fun setRetryCount(retryCount: Int) = apply { this.retryCount = retryCount }
        fun setTimeout(timeout: Int) = apply { this.timeout = timeout }
        fun setMode(mode: Int) = apply { this.mode = mode }
        fun setCode(code: Int) = apply { this.code = code }
        fun setCallback(callback: () -> Unit) = apply { this.callback = callback }
        /**
         * Builds from whatever was set, and no value is checked.
         */
        fun build() = NetworkConfig(baseUrl, retryCount, timeout, mode, code, callback)
    }
}
