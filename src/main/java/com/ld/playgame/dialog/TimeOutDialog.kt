/*
 * Shows a dialog that cannot be cancelled, telling the user their free trial play time has ended,
 * with a confirm button and a close button. The companion's show first closes other dialogs
 * through GameWebSocketClient and passes the minutes in the fragment arguments. initViews reads
 * those minutes, labels the confirm button by login state and builds the highlighted message. Both
 * buttons end the app, and confirm first starts an external activity when the user is logged in.
 * dismissDialog finds the dialog by its tag on the UI thread and closes it.
 */
package com.ld.playgame.dialog

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.util.LoginStateUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.AppUtils
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_common.application.PlayGameApplication
import com.ld.playgame.R
import com.ld.playgame.base.BaseDialogFragment
import com.ld.playgame.databinding.DialogTimeOutBinding
import com.ld.playgame.utils.DialogUtils
import com.ld.playgame.websocket.GameWebSocketClient
import me.jessyan.autosize.utils.AutoSizeUtils

class TimeOutDialog: BaseDialogFragment() {

    var mBinding: DialogTimeOutBinding? = null
    var remainTime: Int = 0

    companion object {
        private val tag = TimeOutDialog::class.java.simpleName
        fun show(fragmentManager: FragmentManager, remainTime: Int) {
            GameWebSocketClient.closeAllDialog(fragmentManager)
            // Other dialogs are closed even when nothing is shown, so a non-positive time only
            // clears the screen.
            if (remainTime <= 0) {
                return
            }
           val dialog = TimeOutDialog()
            val bundle = Bundle()
            bundle.putInt("remainTime", remainTime)
            dialog.arguments = bundle
            dialog.show(fragmentManager, tag)
        }


        /**
         * runCatching wraps only the posting of the task; an exception thrown inside the UI-thread
         * block is not caught here.
         */
        fun dismissDialog(fm: FragmentManager) {
            runCatching {
                ThreadUtils.runOnUiThread {
                    dismissExistingDialog(fm)
                }
            }
        }


        private fun dismissExistingDialog(fm: FragmentManager) {
            // 检查是否存在 DialogFragment
            val existingDialog = DialogUtils.findDialogByTag(fm, tag)
            // The type check means another fragment stored under the same tag is left alone.
            if (existingDialog is TimeOutDialog) {
                LogUtils.log(tag, "关闭已存在DialogFragment")
                existingDialog.safeDismiss()
            }
        }
    }

    override fun cancelable(): Boolean {
        return false
    }

    override fun canceledOnTouchOutside(): Boolean {
        return false
    }

    override fun initViews(v: View?) {
        // A missing argument reads as 0. show never passes a value that is not positive.
        remainTime = arguments?.getInt("remainTime", 0) ?: 0
        mBinding?.tvConfirm?.setOnClickListener{ onDownloadClick(it)}
        mBinding?.tvConfirm?.text = context?.getString(if(LoginStateUtils.isLoggedIn()) R.string.game_download_now else R.string.game_page_exit_game)

        mBinding?.igClose?.setOnClickListener { onCloseClick(it) }
        // For remainTime 5, value becomes "5分钟免费云游试玩时间", 11 characters long; for 0 the minutes
        // part is dropped.
        val value = (if(remainTime <= 0) "" else "$remainTime" + "分钟") + "免费云游试玩时间"
        val string = SpannableString("你的" + value + "已结束，\n请下载完整游戏包继续游玩。")
        val colorSpan = ForegroundColorSpan(Color.parseColor("#ffa76a"))
        // The span starts at 2 to skip the two-character "你的" prefix, so for remainTime 5 it
        // colours characters 2 to 13, covering exactly value.
        string.setSpan(colorSpan, 2, value.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding?.tvTipBottom?.text = string
    }

    private fun onDownloadClick(view: View) {
        // The download intent fires only when logged in, while the app exits either way, matching
        // the button label set in initViews.
        if(LoginStateUtils.isLoggedIn())
            // Without braces, only this call depends on login.
            downLoadingGame()
        AppUtils.exitApp()
    }

    private fun onCloseClick(view: View) {
        AppUtils.exitApp()
    }

    override fun width(): Int {
        return AutoSizeUtils.dp2px(PlayGameApplication.instance, 295f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is stored so that initViews can reach the views; every access to it uses
        // safe calls.
        mBinding = DialogTimeOutBinding.inflate(inflater, container, false)
        return mBinding?.root
    }

    private fun downLoadingGame() {
        val intent = Intent()
        intent.component = ComponentName("com.android.flysilkworm", "com.android.flysilkworm.app.activity.FrameworkActivity")
        intent.putExtra("entry", "gameinfo")
        intent.putExtra("gameid", "6369")
        intent.putExtra("isDownload", true)
        intent.putExtra("isCloudGame", true)
        // With no host activity, the safe call skips the launch silently before the app exits.
        activity?.startActivity(intent)
    }
}
