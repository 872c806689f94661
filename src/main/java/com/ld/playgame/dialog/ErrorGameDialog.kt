/*
 * Shows a non-cancelable error dialog with a message, an optional cover image and two buttons, and
 * reports the user's choice through callbacks passed to show. show closes other dialogs, stores
 * the callbacks on the new instance and puts the text, cover and countdown flag in the arguments
 * Bundle, which initViews reads back. With a countdown, the left button at first only dismisses;
 * when ErrorCountDownTimer finishes, it fires timeout and rebinds that button to quit. onDismiss
 * cancels the timer and clears the quit, reconnect and timeout callbacks, so a later timer finish
 * cannot fire timeout.
 */
package com.ld.playgame.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ThreadUtils
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_common.application.PlayGameApplication
import com.ld.playgame.R
import com.ld.playgame.base.BaseDialogFragment
import com.ld.playgame.databinding.DialogErrorGameBinding
import com.ld.playgame.utils.DialogUtils
import com.ld.playgame.websocket.GameWebSocketClient
import image.ImageLoader
import me.jessyan.autosize.utils.AutoSizeUtils

class ErrorGameDialog : BaseDialogFragment() {

    var mBinding: DialogErrorGameBinding? = null
    private var onQuit: (() -> Unit)? = null
    private var onReconnect: (() -> Unit)? = null
    private var timeout: (() -> Unit)? = null

    private var onDismiss: (() -> Unit)? = null

    /**
     * Created with the instance, started only from initViews, and cancelled in onDismiss.
     */
    private val countDownTimer = ErrorCountDownTimer()

    companion object {

        private val tag = ErrorGameDialog::class.java.simpleName

        // Looks up the fragment by the shared class-name tag and dismisses it only if it is an
        // ErrorGameDialog.
        private fun dismissExistingDialog(fm: FragmentManager) {
            val fragment = DialogUtils.findDialogByTag(fm, tag)
            if (fragment is ErrorGameDialog) {
                LogUtils.i(tag, "关闭已存在DialogFragment")
                fragment.safeDismiss()
            }
        }

        fun dismissDialog(fm: FragmentManager) {
            // runCatching swallows any exception from scheduling; the lookup and dismissal
            // themselves run on the UI thread.
            runCatching {
                ThreadUtils.runOnUiThread {
                    dismissExistingDialog(fm)
                }
            }
        }

        fun show(
            fragmentManager: FragmentManager,
            isNeedCountDown: Boolean = true,
            content: String,
            cover: String?,
            onQuit: () -> Unit,
            onReconnect: () -> Unit,
            timeout: () -> Unit,
            onDismiss: () -> Unit
        ) {
            // Dialogs tracked by GameWebSocketClient are closed first, so this dialog replaces
            // them rather than stacking on top.
            GameWebSocketClient.closeAllDialog(fragmentManager)
            val dialog = ErrorGameDialog()
            // Callbacks are kept as plain fields, while the other inputs go into the arguments
            // Bundle.
            dialog.onQuit = onQuit
            dialog.onReconnect = onReconnect
            dialog.timeout = timeout
            dialog.onDismiss = onDismiss
            val args = Bundle()
            args.putBoolean("isNeedCountDown", isNeedCountDown)
            args.putString("content", content)
            args.putString("cover", cover)
            dialog.arguments = args
            dialog.show(fragmentManager, tag)
        }
    }

    override fun canceledOnTouchOutside(): Boolean {
        return false
    }

    override fun cancelable(): Boolean {
        return false
    }

    override fun initViews(view: View) {
        val isNeedCountDown = arguments?.getBoolean("isNeedCountDown")
        // If the arguments are missing, the flag is null and falls to the else branch: timeout
        // fires at once and no timer starts.
        if (isNeedCountDown == true) {
            countDownTimer.start()
        } else {
            timeout?.invoke()
        }
        val content = arguments?.getString("content")
        val cover = arguments?.getString("cover")
        ImageLoader.load(context, cover, mBinding?.imageView)
        // A null cover hides the image view; any non-null value leaves it visible.
        mBinding?.imageView?.visibility = if (cover == null) View.GONE else View.VISIBLE
        mBinding?.contentTextView?.text = content
        mBinding?.leftButton?.setOnClickListener {
            // While a countdown runs, this button is the continue action and only dismisses;
            // onFinish later replaces this listener with one that calls onQuit. A null flag also
            // skips onQuit here.
            if (isNeedCountDown == false) {
                onQuit?.invoke()
            }
            safeDismiss()
        }

        mBinding?.rightButton?.setOnClickListener {
            onReconnect?.invoke()
            safeDismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DialogErrorGameBinding.inflate(inflater, container, false)
        return mBinding?.root
    }

    override fun width(): Int {
        return AutoSizeUtils.dp2px(PlayGameApplication.instance, 295F)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancelling here stops onFinish from invoking timeout or writing to the binding after the
        // dialog has closed.
        countDownTimer.cancel()
        onQuit = null
        onReconnect = null
        timeout = null
        onDismiss?.invoke()
    }

    /**
     * Runs 15 seconds with a tick every second. millisUntilFinished / 1000 truncates, so 9_600 ms left shows as
     * "(9)".
     */
    private inner class ErrorCountDownTimer : CountDownTimer(15 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            mBinding?.leftButton?.text =
                "${context?.getString(R.string.game_page_continue)}(${millisUntilFinished / 1000})"
        }

        /**
         * Runs when the countdown reaches zero without a tap. The text switches to the exit
         * wording, and from then on the left button calls onQuit before dismissing.
         */
        override fun onFinish() {
            mBinding?.contentTextView?.text =
                context?.getString(R.string.game_page_long_time_no_operation_is_close)
            mBinding?.leftButton?.text = context?.getString(R.string.game_page_exit_game)
            timeout?.invoke()
            mBinding?.leftButton?.setOnClickListener {
                onQuit?.invoke()
                safeDismiss()
            }
        }
    }
}
