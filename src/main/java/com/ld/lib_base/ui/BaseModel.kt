package com.ld.lib_base.ui

import com.ld.network.entity.ApiResponse
import kotlin.coroutines.cancellation.CancellationException

open class BaseModel {
    /**
     * Runs one server call; a failed call gives an answer with no code, and its message.
     */
    protected suspend fun <T> request(block: suspend () -> ApiResponse<T>): ApiResponse<T> = try {
        block()
    } catch (e: CancellationException) {
        // Rethrown so that cancelling still ends the coroutine rather than turning into an error
        // answer.
        throw e
    } catch (e: Exception) {
        ApiResponse(msg = e.message)
    }
}
