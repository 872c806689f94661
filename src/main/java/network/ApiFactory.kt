package network

import com.ld.network.NetworkManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's one Retrofit factory, on the network module's address and client.
 */
class ApiFactory private constructor() {
    companion object {
        val instance by lazy { ApiFactory() }
    }

    /**
     * @param timeout read timeout in milliseconds
     */
    fun client(timeout: Int = NetworkManager.config.timeout * 1000): Retrofit = Retrofit.Builder()
        .baseUrl(NetworkManager.config.baseUrl)
        .client(NetworkManager.client.newBuilder().readTimeout(timeout.toLong(), TimeUnit.MILLISECONDS).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
