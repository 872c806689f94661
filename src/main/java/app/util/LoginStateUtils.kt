/*
 * Reports whether UserManager currently has a signed-in user.
 */
package app.util

import com.ld.lib_common.manage.UserManager

object LoginStateUtils {
    @JvmStatic
    fun isLoggedIn(): Boolean = UserManager.getInstance().isLoggedIn
}
