/*
 * Gives Java callers a static ARouterInitHelper.init(application) that initialises ARouter; it
 * must run before ARouter navigation.
 */
package app.router

import android.app.Application
import kotlin.jvm.JvmStatic
import com.alibaba.android.arouter.launcher.ARouter

class ARouterInitHelper {
    companion object {
        @JvmStatic
        fun init(application: Application) {
            ARouter.init(application);
        }
    }
}
