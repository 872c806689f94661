package app.util

import java.io.File

object CacheQueryUtils {
    /**
     * The cache folder given to init; null before init.
     */
    @JvmStatic
    var cacheDir: File? = null
        private set

    @JvmStatic
    fun init(dir: File) {
        // A later init replaces the folder. Nothing checks that it exists.
        cacheDir = dir
    }
}
