/*
 * Shows a dialog after a queue succeeds. It offers to enter the game or cancel, with a 30-second
 * countdown on the confirm button. showDialog stores the game details in the fragment arguments
 * and the re-queue callback in the companion object, then marks queue-success status on
 * GameWebSocketClient. initViews reads the details back and wires the buttons. If the countdown
 * runs out, the socket is closed and the buttons switch to re-queue or exit the app. Dismissal
 * cancels the timer.
 */
package com.ld.playgame.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.bus.RxBus
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.AppUtils
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_common.application.PlayGameApplication
import com.ld.network.entity.WebsocketResponse
import com.ld.playgame.R
import com.ld.playgame.activity.YunGameControlActivity
import com.ld.playgame.base.BaseDialogFragment
import com.ld.playgame.databinding.DialogQueueSuccessBinding
import com.ld.playgame.utils.DialogUtils
import com.ld.playgame.websocket.GameWebSocketClient
import image.ImageLoader
import me.jessyan.autosize.utils.AutoSizeUtils

class QueueSuccessDialog : BaseDialogFragment() {

    private var countDownTimer: CountDownTimer? = null

    var mBinding: DialogQueueSuccessBinding? = null

    var gameDetails: WebsocketResponse? = null

    companion object {

        private val tag: String = QueueSuccessDialog::class.java.simpleName

        fun showDialog(
            fm: FragmentManager,
            queueSuccessBody: WebsocketResponse,
            reQueue: () -> Unit
        ): QueueSuccessDialog {


            GameWebSocketClient.closeAllDialog(fm)

            val dialog = QueueSuccessDialog()
            val bundle = Bundle()
            // The callback is kept in the companion object, not in the bundle, so every instance
            // shares it and each showDialog call replaces the previous one.
            this.reQueue = reQueue
            bundle.putSerializable("gameDetails", queueSuccessBody)
            dialog.arguments = bundle
            dialog.show(fm, tag)

            // The status is set to true once the dialog is shown. enterGame and cancelQueue set it
            // back to false, and a timeout sets it to true again.
            GameWebSocketClient.setQueueSuccessStatus(true)
            return dialog
        }

        var reQueue: (() -> Unit)? = null

        //关闭已存在的对话框
        fun dismissDialog(fm: FragmentManager) {
            // Lookup and dismissal run on the UI thread. Only a dialog of this class found under
            // this tag is dismissed, and any Throwable raised here is swallowed.
            try {
                ThreadUtils.runOnUiThread {
                    val dialogFragment =
                        DialogUtils.findDialogByTag(fm, tag)
                    if (dialogFragment != null) {
                        if (dialogFragment is QueueSuccessDialog) {
                            LogUtils.log(
                                tag,
                                "关闭已存在DialogFragment"
                            )
                            dialogFragment.safeDismiss()
                        }
                    }
                }
            } catch (ignore: Throwable) {
            }
        }

        /**
         * The status is cleared before the null check. With null details the method returns
         * without starting the game or dismissing, so the dialog stays open.
         */
        private fun enterGame(gameDetails: WebsocketResponse?, dialog: QueueSuccessDialog, view: View) {
            GameWebSocketClient.setQueueSuccessStatus(false)
            val activity: Activity = ActivityUtils.getTopActivity()
            if (gameDetails != null) {
                YunGameControlActivity.startActivity(activity, gameDetails)
                RxBus.post(78, 0)
            } else {
                return
            }
            dialog.safeDismiss()
        }

        /**
         * Clears the status and closes the websocket before dismissing, so leaving the queue ends
         * the connection.
         */
        private fun cancelQueue(dialog: QueueSuccessDialog, view: View) {
            GameWebSocketClient.setQueueSuccessStatus(false)
            GameWebSocketClient.close()
            dialog.safeDismiss()
        }
    }

    /**
     * With both cancel paths disabled, back presses and outside taps do nothing, so only the
     * buttons or dismissDialog close the dialog.
     */
    override fun cancelable(): Boolean {
        return false
    }

    override fun canceledOnTouchOutside(): Boolean {
        return false
    }

    override fun width(): Int {
        // Fixed width of 295dp, converted to pixels with AutoSize.
        return AutoSizeUtils.dp2px(PlayGameApplication.instance, 295f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DialogQueueSuccessBinding.inflate(inflater, container, false)
        return mBinding?.root
    }

    override fun initViews(v: View?) {

        // Reads back what showDialog stored. If it is missing, the name and icon receive null.
        val gameDetails = arguments?.getSerializable("gameDetails") as WebsocketResponse?

        mBinding?.tvGameName?.text = gameDetails?.gameName

        val context = requireActivity()
        ImageLoader.load(
            context, gameDetails?.icon, mBinding?.ivGameIcon
        )

        /**
         * 执行入队成功的返回
         */
        mBinding?.tvConfirm?.setOnClickListener {
            enterGame(gameDetails, this, it)
        }

        mBinding?.tvCancel?.setOnClickListener {
            cancelQueue(this, it)
        }

        // Runs for 30000 ms and ticks every 1000 ms. The label shows whole seconds by integer
        // division, so 12,700 ms left reads (12s).
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mBinding?.tvConfirm?.text = context?.getString(R.string.queue_success_enter_game_confirm).plus("(")
                    .plus(millisUntilFinished / 1000).plus("s)")
            }

            override fun onFinish() {

                // On timeout the websocket is closed and the same two buttons are given new text
                // and new actions.
                GameWebSocketClient.setQueueSuccessStatus(true)
                GameWebSocketClient.close()

                mBinding?.tvContent?.text = getString(R.string.dialog_miss_queue)
                mBinding?.tvConfirm?.text = getString(R.string.common_confirm)
                mBinding?.tvCancel?.text = getString(R.string.game_page_cancel)


                /**
                 * 重新排队
                 */
                mBinding?.tvConfirm?.setOnClickListener {
                    onReQueueClick(this@QueueSuccessDialog, it)
                }

                mBinding?.tvCancel?.setOnClickListener {
                    onCancelClick(this@QueueSuccessDialog, it)
                }

            }

            private fun onReQueueClick(dialog: QueueSuccessDialog, view: View) {
                // Invokes the shared companion callback if one is set, then closes this dialog.
                reQueue?.invoke()
                dialog.safeDismiss()
            }

            private fun onCancelClick(dialog: QueueSuccessDialog, view: View) {
                // Exits the whole app rather than only closing the dialog.
                AppUtils.exitApp()
                dialog.safeDismiss()
            }


        }.start()
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops the countdown so that onTick and onFinish do not touch the views after dismissal.
        countDownTimer?.cancel()
    }
}
