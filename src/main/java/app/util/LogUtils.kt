package app.util

import android.os.Environment
import backup.DefaultBackupPolicy
import fileprinter.FileLogPrinter
import logging.LogManager
import naming.DefaultFileNaming

object LogUtils {
    /**
     * Compile-time constant, so the check in log never disables output.
     */
    const val isOpen = true

    fun init() {
        val config = FileLogPrinter
            .Builder(Environment.getExternalStorageDirectory().absolutePath + "/ldsdk")
            .fileNaming(DefaultFileNaming())
            .backupPolicy(DefaultBackupPolicy())
            .build()
        // Int.MIN_VALUE as the level lets every message through.
        LogManager.init(Int.MIN_VALUE, config)
    }

    fun log(message: String) {
        if (isOpen) {
            LogManager.log(message)
        }
    }
}
