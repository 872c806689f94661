package com.ld.lib_common.popup

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.ld.lib_common.R
import com.ld.lib_common.bean.PopPermission
import razerdp.basepopup.BasePopupWindow

/**
 * Tells at the top of the screen why a permission is being asked.
 */
class PermissionExplainPopup(context: Context) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.popup_permission_explain)
        popupGravity = Gravity.TOP
    }

    fun setPermission(permission: PopPermission?) {
        findViewById<TextView>(R.id.tv_permission_title).text = permission?.title
        findViewById<TextView>(R.id.tv_permission_desc).text = permission?.desc
    }
}
