package app.router

import kotlin.jvm.JvmStatic
import router.Router

class ActivityArouterHelper {
    companion object {
        @JvmStatic
        fun launcherHome() {
            Router.getInstance().build("/module_home/home")
                .navigation();
        }

        /**
         * A null logout type is passed through as the extra value.
         */
        @JvmStatic
        fun launcherLogin(logoutType: String? = null) {
            Router.getInstance().build("/module_login/login")
                .withString("key_logout_type", logoutType)
                .navigation();
        }

        fun launcherYunGameSplashPage() {
            Router.getInstance().build("/play_game/module_game_splash")
                .navigation();
        }
    }

}
