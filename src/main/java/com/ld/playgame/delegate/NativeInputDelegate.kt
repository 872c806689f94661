package com.ld.playgame.delegate

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.KeyboardUtils
import com.ld.playgame.databinding.ActivityYunGameControlBinding
import com.ld.playgame.listener.HWTextWatcher
import com.ld.playgame.viewmodel.YunGameControlViewModel
import com.ld.sdk_api.LdCloudRenderView

/**
 * Native input: while the cloud device's input method is active, the local input field is shown
 * and focused with the device's input type, its text goes to the device through the text watcher,
 * and its editor action sends Enter.
 */
class NativeInputDelegate(
    private val window: Window,
    private val binding: ActivityYunGameControlBinding,
    viewModel: YunGameControlViewModel,
    activity: Activity,
    watcher: HWTextWatcher
) {
    /**
     * Null until setRenderView; Enter is dropped while it is null.
     */
    private var renderView: LdCloudRenderView? = null

    init {
        binding.etInput.addTextChangedListener(watcher)
        binding.etInput.setOnEditorActionListener { _, _, _ ->
            renderView?.SendKeyEvent(KeyEvent.KEYCODE_ENTER)
            // True marks the action handled, so the default editor action does not also run.
            true
        }
    }

    fun setRenderView(renderView: LdCloudRenderView?) {
        this.renderView = renderView
    }

    /**
     * @param inputType the Android input type the device asks for; null keeps the current one
     * @param imeActive whether the device's input method is active
     * @param keyboardVisible whether the local soft keyboard is showing now
     */
    fun updateInput(inputType: Int?, imeActive: Boolean, keyboardVisible: Boolean) {
        val input = binding.etInput
        if (imeActive) {
            // A null type keeps the field's current one.
            inputType?.let { input.inputType = it }
            input.visibility = View.VISIBLE
            input.requestFocus()
            // The keyboard is asked for only when it is not already showing.
            if (!keyboardVisible) {
                KeyboardUtils.showSoftInput(input)
            }
        } else {
            // Cleared before hiding; clearing also reaches the text watcher.
            input.text?.clear()
            input.visibility = View.GONE
            if (keyboardVisible) {
                KeyboardUtils.hideSoftInput(window)
            }
        }
    }

    /**
     * Back first closes the native input when it is open; true when it was consumed.
     */
    fun handleBackPressed(activity: Activity): Boolean {
        if (binding.etInput.visibility != View.VISIBLE) {
            return false
        }
        // The input type is ignored when closing; only the inactive branch runs.
        updateInput(EditorInfo.TYPE_CLASS_TEXT, false, KeyboardUtils.isSoftInputVisible(activity))
        return true
    }
}
