package app.util

import android.content.Context
import android.os.Environment
import java.io.File

object StorageUtils {
    /**
     * The app's external files folder for type (null for its root), or its internal files folder
     * when external storage is not mounted; always ends with File.separator.
     */
    @JvmStatic
    fun getRootPath(context: Context, type: String?): String {
        var dir: File? = null
        // Even when storage is mounted, getExternalFilesDir may return null. The internal files
        // folder is then used instead.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            dir = context.getExternalFilesDir(type)
        }
        if (dir == null) {
            dir = context.filesDir
        }
        return dir!!.absolutePath + File.separator
    }
}
