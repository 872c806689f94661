package datetime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    /**
     * Formats millis with pattern in the default time zone, e.g. "yyyy-MM-dd" -> "2024-05-01".
     */
    @JvmStatic
    fun format(millis: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }
}
