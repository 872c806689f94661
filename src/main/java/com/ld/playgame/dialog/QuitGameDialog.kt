/*
 * show runs GameWebSocketClient.closeAllDialog, then builds the dialog with its three callbacks in
 * fields and its text, cover and countdown flag in arguments. initViews fills the cover, message
 * and action label and wires the buttons. onCancel runs the cancel callback, and onDismiss stops
 * the timer and drops all three callbacks. Because callbacks live only in fields, a dialog
 * recreated by the system has none.
 */
package com.ld.playgame.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ld.playgame.R
import com.ld.playgame.base.BaseDialogFragment
import com.ld.playgame.websocket.GameWebSocketClient
import image.ImageLoader

/**
 * Asks whether to leave the game: the action button (e.g. restart) confirms, the exit button
 * exits, and going back cancels. With a countdown, the exit runs by itself after 15 s.
 */
class QuitGameDialog : BaseDialogFragment() {
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var onExit: (() -> Unit)? = null
    /**
     * Created only when a countdown is requested and cancelled in onDismiss.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        private val tag = QuitGameDialog::class.java.simpleName

        fun show(
            fm: FragmentManager,
            isNeedCountDown: Boolean,
            msg: String?,
            cover: String?,
            btnText: String,
            onConfirm: () -> Unit,
            onCancel: () -> Unit,
            onExit: () -> Unit
        ) {
            // Runs before the new dialog is shown, so it cannot close this one.
            GameWebSocketClient.closeAllDialog(fm)
            val dialog = QuitGameDialog()
            dialog.onConfirm = onConfirm
            dialog.onCancel = onCancel
            dialog.onExit = onExit
            dialog.arguments = Bundle().apply {
                putBoolean("isNeedCountDown", isNeedCountDown)
                putString("msg", msg)
                putString("cover", cover)
                putString("btnText", btnText)
            }
            dialog.show(fm, tag)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_quit_game, container, false)

    /**
     * Touching outside does not cancel, but back still cancels since cancelable stays true.
     */
    override fun canceledOnTouchOutside(): Boolean = false

    override fun initViews(view: View) {
        val cover = arguments?.getString("cover")
        val coverView = view.findViewById<ImageView>(R.id.iv_quit_cover)
        ImageLoader.load(context, cover, coverView)
        coverView.visibility = if (cover == null) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_quit_content).text = arguments?.getString("msg")
        val action = view.findViewById<TextView>(R.id.tv_quit_action)
        action.text = arguments?.getString("btnText")
        action.setOnClickListener {
            // The confirm callback runs before dismissal; onDismiss then clears all callbacks.
            onConfirm?.invoke()
            safeDismiss()
        }
        val exit = view.findViewById<TextView>(R.id.tv_quit_exit)
        exit.setOnClickListener { exit() }
        if (arguments?.getBoolean("isNeedCountDown") == true) {
            // The original label is kept so each tick rewrites it rather than appending counts;
            // seconds are truncated, e.g. 14,999 ms left shows label(14).
            val label = exit.text
            countDownTimer = object : CountDownTimer(15 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    exit.text = "$label(${millisUntilFinished / 1000})"
                }

                // At zero, takes the same exit path as tapping the exit button.
                override fun onFinish() = exit()
            }.start()
        }
    }

    /**
     * Shared by the exit button and the timer; the exit callback runs before the dialog is
     * dismissed.
     */
    private fun exit() {
        onExit?.invoke()
        safeDismiss()
    }

    /**
     * Called for back or other cancels, not for safeDismiss, so the cancel callback runs only on a
     * real cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stopping the timer here keeps onFinish from calling exit after the dialog has closed,
        // whichever way it closed.
        countDownTimer?.cancel()
        onConfirm = null
        onCancel = null
        onExit = null
    }
}
