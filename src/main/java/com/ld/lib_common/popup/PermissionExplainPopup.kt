package com.ld.lib_common.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ld.lib_common.R
import com.ld.lib_common.bean.PopPermission
import razerdp.basepopup.BasePopupWindow

/**
 * Tells at the top of the screen why a permission is being asked. Its views exist once the popup
 * has an activity to show in, so the permission is bound when they are created.
 */
class PermissionExplainPopup(context: Context) : BasePopupWindow(context) {
    private var permission: PopPermission? = null

    init {
        setContentView(R.layout.popup_permission_explain)
        popupGravity = Gravity.TOP
    }

    override fun onViewCreated(contentView: View) = bind(contentView)

    fun setPermission(permission: PopPermission?) {
        this.permission = permission
        // Before the views exist, contentView is null and binding waits for onViewCreated. After
        // that, the texts update at once.
        contentView?.let { bind(it) }
    }

    private fun bind(view: View) {
        view.findViewById<TextView>(R.id.tv_permission_title).text = permission?.title
        // A null permission clears both texts.
        view.findViewById<TextView>(R.id.tv_permission_desc).text = permission?.desc
    }
}
