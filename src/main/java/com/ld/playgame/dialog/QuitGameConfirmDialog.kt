/*
 * The cover URL travels in the fragment arguments, so it is restored with the fragment, and a null
 * cover hides the image. Cancel only dismisses. Exit closes the game socket, then dismisses and
 * exits the app, in that order.
 */
package com.ld.playgame.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.AppUtils
import com.ld.playgame.R
import com.ld.playgame.base.BaseDialogFragment
import com.ld.playgame.websocket.GameWebSocketClient
import image.ImageLoader

/**
 * Confirms leaving the game: exit closes the game socket and the app, cancel stays.
 */
class QuitGameConfirmDialog : BaseDialogFragment() {
    companion object {
        /**
         * The class's simple name, reused as the fragment tag each time the dialog is shown.
         */
        private val tag = QuitGameConfirmDialog::class.java.simpleName

        fun show(fm: FragmentManager, cover: String?) {
            val dialog = QuitGameConfirmDialog()
            dialog.arguments = Bundle().apply { putString("cover", cover) }
            dialog.show(fm, tag)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_quit_game_confirm, container, false)

    override fun initViews(view: View) {
        val cover = arguments?.getString("cover")
        val coverView = view.findViewById<ImageView>(R.id.iv_confirm_cover)
        ImageLoader.load(context, cover, coverView)
        // A null cover hides the image view instead of leaving an empty slot.
        coverView.visibility = if (cover == null) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.tv_confirm_cancel).setOnClickListener { safeDismiss() }
        view.findViewById<View>(R.id.tv_confirm_exit).setOnClickListener {
            // The socket is closed before the dialog is dismissed and the app exits.
            GameWebSocketClient.close()
            safeDismiss()
            AppUtils.exitApp()
        }
    }
}
