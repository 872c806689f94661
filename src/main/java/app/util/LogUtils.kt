/*
 * Configures XLog to write every log level to files under an "ldsdk" folder on external storage.
 * The files are named by date and never backed up. log sends each message at debug level, and the
 * gate always passes because isOpen is the constant true.
 */
package app.util

import android.os.Environment
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator

object LogUtils {
    const val isOpen = true

    fun init() {
        val config = FilePrinter
            .Builder(Environment.getExternalStorageDirectory().absolutePath + "/ldsdk")
            .fileNameGenerator(DateFileNameGenerator())
            .backupStrategy(NeverBackupStrategy())
            .build()
        XLog.init(LogLevel.ALL, config)
    }

    fun log(message: String) {
        if (isOpen) {
            XLog.d(message)
        }
    }
}
