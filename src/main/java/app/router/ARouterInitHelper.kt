package app.router

import android.app.Application
import kotlin.jvm.JvmStatic
import router.Router

class ARouterInitHelper {
    companion object {
        @JvmStatic
        fun init(application: Application) {
            Router.init(application);
        }
    }
}
