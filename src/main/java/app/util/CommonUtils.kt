package app.util

import constants.QualityConstants
import kotlin.jvm.JvmStatic

object CommonUtils {
    @JvmStatic
    fun getBaseUrl(): String {
        return "https://api.service.example/"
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
