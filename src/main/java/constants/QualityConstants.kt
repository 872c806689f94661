package constants

/**
 * Video qualities offered in the game: names shown to the user and the render SDK's quality types.
 */
object QualityConstants {
    @JvmField
    val HD_QUALITY_NAME_KVIP10_XVIP10 = arrayOf("流畅", "标清", "高清", "超清")

    @JvmField
    val HD_QUALITY_TYPE_KVIP10_XVIP10 = intArrayOf(1, 2, 3, 4)
}
