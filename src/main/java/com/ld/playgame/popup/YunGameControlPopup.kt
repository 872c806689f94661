package com.ld.playgame.popup

import android.app.Activity
import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.CommonUtils
import app.util.OrientationUtils
import com.ld.playgame.R
import razerdp.basepopup.BasePopupWindow

/**
 * The in-game control menu: sound, account, exit, menu key, restart, video quality, and the
 * device's delay and frame rate. It belongs to the orientation it was made in.
 */
class YunGameControlPopup(
    activity: Activity,
    deviceId: Int?,
    remainTime: Int?,
    connectTimes: Long?,
    isLogin: Boolean
) : BasePopupWindow(activity) {
    interface ModeChangeListener {
        fun onModeChange(status: Int)
    }

    interface ClickListener {
        fun onClick(v: View?)
    }

    private val orientation = if (OrientationUtils.isLocked()) {
        activity.requestedOrientation
    } else {
        Resources.getSystem().configuration.orientation
    }
    private var modeChangeListener: ModeChangeListener? = null
    private var clickListener: ClickListener? = null

    init {
        setContentView(R.layout.popup_yun_game_control)
        popupGravity = Gravity.START or Gravity.CENTER_VERTICAL
        findViewById<TextView>(R.id.tv_device_info).text = "设备：$deviceId  剩余时长：${remainTime ?: 0}分钟"
        findViewById<View>(R.id.tv_my_account).visibility = if (isLogin) View.VISIBLE else View.GONE
        val ids = intArrayOf(R.id.switch_floating_action_btn, R.id.tv_my_account, R.id.fl_exit, R.id.fl_menu, R.id.fl_restart_game)
        for (id in ids) {
            findViewById<View>(id).setOnClickListener { clickListener?.onClick(it) }
        }
        val group = findViewById<RadioGroup>(R.id.rg_quality)
        CommonUtils.getQualityNames().forEachIndexed { index, name ->
            group.addView(RadioButton(activity).apply {
                id = index
                text = name
                setTextColor(ContextCompat.getColor(activity, R.color.common_white))
                buttonTintList = ColorStateList.valueOf(currentTextColor)
            })
        }
        group.setOnCheckedChangeListener { _, checkedId -> modeChangeListener?.onModeChange(checkedId) }
    }

    fun orientation(): Int = orientation

    fun setModeChangeListener(listener: ModeChangeListener) {
        modeChangeListener = listener
    }

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    fun setNetDelay(delay: String) {
        findViewById<TextView>(R.id.tv_net_delay).text = "延迟：${delay}ms"
    }

    fun setFps(fps: Int, deviceId: Int?) {
        findViewById<TextView>(R.id.tv_fps).text = "FPS：$fps"
    }
}
