/*
 * Passes the application to the utilcode library's Utils.init.
 */
package app.helper

import android.app.Application
import com.blankj.utilcode.util.Utils

object AppHelper {
    @JvmStatic
    fun init(application: Application) {
        Utils.init(application)
    }
}
