/*
 * Starts navigation to fixed ARouter paths for home, login and the game splash page. Only the
 * first two are @JvmStatic. Login passes logoutType, null by default, as the string extra
 * "key_logout_type".
 */
package app.router

import kotlin.jvm.JvmStatic
import com.alibaba.android.arouter.launcher.ARouter

class ActivityArouterHelper {
    companion object {
        @JvmStatic
        fun launcherHome() {
            ARouter.getInstance().build("/module_home/home")
                .navigation();
        }

        @JvmStatic
        fun launcherLogin(logoutType: String? = null) {
            ARouter.getInstance().build("/module_login/login")
                .withString("key_logout_type", logoutType)
                .navigation();
        }

        fun launcherYunGameSplashPage() {
            ARouter.getInstance().build("/play_game/module_game_splash")
                .navigation();
        }
    }

}
