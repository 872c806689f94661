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
     * Head of the game socket's address, on the same server as getBaseUrl() (http to ws, https to wss).
     */
    @JvmStatic
    fun getSocketUrl(): String {
        return getBaseUrl().replaceFirst("http", "ws") + "ws?userId="
    }

    @JvmStatic
    fun getQualityNames(): Array<String> {
        return QualityConstants.HD_QUALITY_NAME_KVIP10_XVIP10
    }

    @JvmStatic
    fun getQualityTypes(): IntArray {
        return QualityConstants.HD_QUALITY_TYPE_KVIP10_XVIP10
    }
}
