package com.ld.lib_common.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ld.lib_common.R
import com.ld.lib_common.bean.PopPermission
import razerdp.basepopup.BasePopupWindow

/**
 * Sends the user to the settings page for a permission that was refused for good. Its views exist
 * once the popup has an activity to show in, so they are bound when created.
 */
class SettingPermissionPopup(
    context: Context,
    private val title: String?,
    private val listener: OnSettingClickListener
) : BasePopupWindow(context) {
    interface OnSettingClickListener {
        fun onSettingClick()
    }

    private var permission: PopPermission? = null

    init {
        setContentView(R.layout.popup_setting_permission)
    }

    override fun onViewCreated(contentView: View) {
        // The title is fixed when the popup is constructed.
        contentView.findViewById<TextView>(R.id.tv_setting_title).text = title
        // Picks up a permission set before the views existed.
        contentView.findViewById<TextView>(R.id.tv_setting_desc).text = permission?.desc
        contentView.findViewById<View>(R.id.tv_setting_cancel).setOnClickListener { dismiss() }
        // The listener runs before dismiss, while the popup is still showing.
        contentView.findViewById<View>(R.id.tv_setting_go).setOnClickListener {
            listener.onSettingClick()
            dismiss()
        }
    }

    fun setPermission(permission: PopPermission?) {
        this.permission = permission
        // Before the views exist this changes nothing on screen; onViewCreated applies the value
        // later.
        contentView?.findViewById<TextView>(R.id.tv_setting_desc)?.text = permission?.desc
    }
}
