package com.ld.lib_common.popup

import android.content.Context
import android.widget.TextView
import com.ld.lib_common.R
import com.ld.lib_common.bean.PopPermission
import razerdp.basepopup.BasePopupWindow

/**
 * Sends the user to the settings page for a permission that was refused for good.
 */
class SettingPermissionPopup(context: Context, title: String?, listener: OnSettingClickListener) :
    BasePopupWindow(context) {
    interface OnSettingClickListener {
        fun onSettingClick()
    }

    init {
        setContentView(R.layout.popup_setting_permission)
        findViewById<TextView>(R.id.tv_setting_title).text = title
        findViewById<TextView>(R.id.tv_setting_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_setting_go).setOnClickListener {
            listener.onSettingClick()
            dismiss()
        }
    }

    fun setPermission(permission: PopPermission?) {
        findViewById<TextView>(R.id.tv_setting_desc).text = permission?.desc
    }
}
