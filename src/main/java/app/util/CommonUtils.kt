package app.util

import constants.QualityConstants
import kotlin.jvm.JvmStatic

object CommonUtils {
    /**
     * The system property "playgame.server" points the app at another game server, e.g. one on
     * this machine.
     */
    @JvmStatic
    fun getBaseUrl(): String {
        return System.getProperty("playgame.server", "https://api.service.example/")
    }

    /**
     * Head of the game socket's address, taken from the same setting; empty without it.
     */
    @JvmStatic
    fun getSocketUrl(): String {
        return System.getProperty("playgame.server")?.replaceFirst("http", "ws")?.plus("ws?userId=") ?: ""
    }

    @JvmStatic
    fun getQuantityName(): Array<String> {
        return QualityConstants.HD_QUALITY_NAME_KVIP10_XVIP10
    }

    @JvmStatic
    fun getQuantityType(): IntArray {
        return QualityConstants.HD_QUALITY_TYPE_KVIP10_XVIP10
    }
}
