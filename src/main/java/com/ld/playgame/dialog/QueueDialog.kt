/*
 * Shows a centered, non-cancelable dialog with the user's queue position and an estimated wait,
 * both taken from the arguments that showDialog puts in a Bundle. While it is shown, it listens to
 * the game websocket and rewrites the position text when messages arrive, and it stops listening
 * when dismissed. The exit button opens a quit confirmation. The companion's dismissDialog finds
 * an existing instance by tag and closes it on the UI thread.
 */
package com.ld.playgame.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ThreadUtils
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_common.application.PlayGameApplication
import com.ld.network.entity.QueueSuccess
import com.ld.playgame.base.BaseDialogFragment
import com.ld.playgame.databinding.DialogQueueBinding
import com.ld.playgame.utils.DialogUtils
import com.ld.playgame.websocket.GameWebSocketClient
import com.ld.playgame.websocket.WebSocketMsgObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * 游戏排队
 */
class QueueDialog : BaseDialogFragment(), WebSocketMsgObserver {
    var mBinding: DialogQueueBinding? = null
    /**
     * Starts from the "order" argument and is then overwritten by every position message.
     */
    private var order = 0
    private var cover :String?=null

    companion object {
        private val TAG = QueueDialog::class.java.simpleName
        private var onShowFloat: ((Int) -> Unit)? = null

        fun dismissDialog(fm: FragmentManager) {
            runCatching {
                // The lookup and dismissal are posted to the UI thread, and runCatching swallows
                // any exception thrown while scheduling them.
                ThreadUtils.runOnUiThread(fun() {
                    val fragmentByTag = DialogUtils.findDialogByTag(fm, TAG)
                    if (fragmentByTag is QueueDialog) {
                        LogUtils.i(TAG, "关闭已存在DialogFragment")
                        fragmentByTag.safeDismiss()
                    }
                })
            }
        }

        /**
         * 弹出框
         *  @param gameName 游戏名称
         *  @param order    排队位次
         *  @param cover    封面
         */
        fun showDialog(
            fm: FragmentManager,
            gameName: String,
            order: Int,
            cover:String?,
            onShowFloat: (Int) -> Unit
        ): QueueDialog {
            // Other game dialogs are closed first, so the queue dialog does not stack on top of
            // them.
            GameWebSocketClient.closeAllDialog(fm)
            val dialog = QueueDialog()
            val bundle = Bundle()
            bundle.putString("gameName", gameName)
            bundle.putString("cover", cover)
            bundle.putInt("order", order)
            // The callback is held in the companion, so each showDialog call replaces it for every
            // instance.
            this.onShowFloat = onShowFloat
            dialog.arguments = bundle
            dialog.show(fm, TAG)
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mBinding = DialogQueueBinding.inflate(inflater, container, false)
        return mBinding?.root
    }

    override fun initViews(v: View?) {
        mBinding?.tvExitGames?.setOnClickListener(this::onCancelClicked)
        GameWebSocketClient.registerMessageObserver(this)
        val order = arguments?.getInt("order")
        this.order = order ?: 0
        cover = arguments?.getString("cover")

        // An order of 0, or a missing argument, means there is no queue position, so the dialog
        // closes itself.
        if (order != 0) {
            mBinding?.tvNumber?.text = "您当前排在第" + order + "位"
            mBinding?.tvTime?.visibility = if ((order ?: 0) > 0) View.VISIBLE else View.GONE
            // Wait tiers: order 3 gives 1-5 minutes, 12 gives 5-10 and 21 gives 10-15. A negative
            // order falls into the first branch, but that text stays hidden.
            mBinding?.tvTime?.text = if ((order ?: 0) <= 5) {
                "预计排队时间：1-5分钟"
            } else if ((order ?: 0) > 5 && (order ?: 0) <= 20) {
                "预计排队时间：5-10分钟"
            } else {
                "预计排队时间：10-15分钟"
            }
        } else {
            safeDismiss()
        }
    }

    private fun onCancelClicked(view: View) {
        // Using the child fragment manager keeps the confirmation tied to this dialog.
        QuitGameConfirmDialog.show(childFragmentManager, this.cover)
    }

    override fun gravity(): Int {
        return Gravity.CENTER
    }

    override fun width(): Int {
        return AutoSizeUtils.dp2px(PlayGameApplication.instance, 295f)
    }

    override fun cancelable(): Boolean {
        return false
    }

    override fun canceledOnTouchOutside(): Boolean {
        return false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Unregistering stops the client from calling back into a dismissed dialog.
        GameWebSocketClient.unregisterMessageObserver(this)
    }

    override fun onMessageArrive(type: Int, queueSuccess: QueueSuccess?) {
        // View updates run on the main thread inside lifecycleScope, so they are cancelled once
        // the fragment's lifecycle is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            // Only position messages move the number; a position message without data sets it to 0
            // but does not close the dialog.
            if (type != 2002) return@launch
            order = queueSuccess?.data?.order ?: 0
            mBinding?.tvNumber?.text = "您当前排在第" + order + "位"
        }
    }
}
