/*
 * Shows a centered phone-number login dialog that requests an SMS code and then logs in with the
 * phone and code. Callers open it through showDialog, which first closes other dialogs, passes the
 * order in the arguments, and keeps the instance and a float callback in companion statics;
 * dismissDialog later closes that instance from any thread. Text moves from the two edit fields
 * into the phone and code fields, then through the same length and format checks in
 * getVerificationCode and verificationLogin before the account or user API is called. The order
 * starts from the arguments, is replaced by incoming queue messages, and is handed to the float
 * callback on dismiss. A timer disposable added in initViews calls GameWebSocketClient.start and
 * dismissDialog when it ticks.
 */
package com.ld.playgame.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ld.lib_base.utils.StringUtils
import com.ld.lib_base.utils.ToastHelper
import com.ld.lib_common.application.PlayGameApplication
import com.ld.lib_common.manage.UserManager
import com.ld.network.entity.QueueSuccess
import com.ld.playgame.R
import com.ld.playgame.base.BaseDialogFragment
import com.ld.playgame.databinding.DialogLoginBinding
import com.ld.playgame.websocket.GameWebSocketClient
import com.ld.playgame.websocket.WebSocketMsgObserver
import com.ld.sdk.account.AccountApiImpl
import com.ld.sdk.account.entry.VerifyCodeType
import ei.TimerBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.AutoSizeUtils

class LoginDialog :BaseDialogFragment(),WebSocketMsgObserver{
    /**
     * Null until onCreateView inflates the layout; every view access goes through mBinding?., so
     * calls made before inflation do nothing.
     */
    var mBinding:DialogLoginBinding? = null
    /**
     * Written from the phone field on a login click or a code request; both validation methods
     * read this field, not the view.
     */
    var phone:String? = null
    /**
     * Also rewritten by updateLoginStatus on every edit of either field, so it follows the code
     * input even before login is pressed.
     */
    var code:String? = null
    var accountApi:AccountApiImpl = AccountApiImpl.getInstance()
    /**
     * Read from the "order" argument in initViews, replaced by onMessageArrive, and passed to
     * onShowFloat on dismiss; it stays 0 if neither sets it.
     */
    private var order = 0



    companion object {
        /**
         * Only the most recently shown dialog is held; a second showDialog replaces it and
         * dismissDialog clears it.
         */
        private var dialogInstance: LoginDialog? = null
        private fun newInstance(): LoginDialog {
            return LoginDialog()
        }

        /**
         * Static, so each showDialog call replaces the callback for all instances, and any
         * instance's onDismiss calls the latest one.
         */
        private var onShowFloat: ((Int) -> Unit)? = null

        fun showDialog(
            fm: FragmentManager,
            gameName: String,
            order: Int,
            onShowFloat: (Int) -> Unit
        ): LoginDialog {
            GameWebSocketClient.closeAllDialog(fm)
            return newInstance().apply {
                val info = Bundle()
                info.putString("gameName", gameName)
                info.putInt("order", order)
                // Qualified with the class name because the parameter of the same name shadows the
                // companion property inside apply.
                LoginDialog.onShowFloat = onShowFloat
                arguments = info
                show(fm)
                // Set after show, so dismissDialog can reach this instance only once showDialog
                // has returned.
                dialogInstance = this
            }
        }

        fun dismissDialog() {
            runCatching {
                ThreadUtils.runOnUiThread {
                    // dismissAllowingStateLoss lets the dialog close even after the host activity
                    // has saved its state.
                    dialogInstance?.dismissAllowingStateLoss()
                    dialogInstance = null
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DialogLoginBinding.inflate(inflater, container, false)
        return mBinding?.root
    }

    override fun initViews(v: View?) {
        setObserver()

        arguments?.let {
            // getInt returns 0 when the key is absent.
            order = it.getInt("order")
        }

        mBinding?.run {
            etPhone.setOnFocusChangeListener { _, hasFocus ->
                etPhone.setIconVisible(hasFocus)
                // Each field's container switches between the pressed and normal outline drawables
                // as focus moves.
                layoutPhone.background = ContextCompat.getDrawable(
                    PlayGameApplication.instance,
                    if (hasFocus) R.drawable.play_login_shape_edit_press else R.drawable.play_login_shape_edit_normal
                )
            }
            etVerification.setOnFocusChangeListener { _, hasFocus ->
                layoutVerification.background = ContextCompat.getDrawable(
                    PlayGameApplication.instance,
                    if (hasFocus) R.drawable.play_login_shape_edit_press else R.drawable.play_login_shape_edit_normal
                )
            }
            //获取验证码
            tvGetCode.setOnClickListener {
                requestVerify()
            }
            //登录
            tvLogin.setOnClickListener {
                // Snapshot the current text into the fields that verificationLogin validates.
                phone = etPhone.text.toString()
                code = etVerification.text.toString()
                showLoading()
                // The callback only hides the loading view; the login result flag is ignored here.
                verificationLogin {
                    hideLoading()
                }
            }
            //手机号
            etPhone.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    updateLoginStatus()
                }
            })
            //验证码
            etVerification.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    updateLoginStatus()
                }
            })
        }
    }

    /**
     * Only emptiness is checked here: phone "138" with code "1" enables the button, and the length
     * and format checks run only on click.
     */
    private fun updateLoginStatus() {
        mBinding?.run {
            val phone = etPhone.text.toString()
            code = etVerification.text.toString()
            tvLogin.helper.backgroundColor = ContextCompat.getColor(
                PlayGameApplication.instance,
                if (phone.isNotEmpty() && !code.isNullOrEmpty()) R.color.common_19A3FE else R.color.common_E1E1E1
            )
            tvLogin.isEnabled = phone.length > 0 && !code.isNullOrEmpty()
        }
    }

    private fun requestVerify() {
        showLoading()
        // Written to the field before validation because getVerificationCode reads this.phone, not
        // the view.
        this.phone = mBinding?.etPhone?.text?.toString()
        getVerificationCode {
            mBinding?.run {
                hideLoading()
                if (it) {
                    tvGetCode.startCountDown()
                    // On success, focus moves to the code field and the soft keyboard opens 500 ms
                    // later.
                    Handler().postDelayed({
                        etVerification.requestFocus()
                        KeyboardUtils.showSoftInput(etVerification)
                    }, 500)
                }
            }
        }
    }

    /**
     * 获取短信验证码
     *
     * @param listener listener
     */
    fun getVerificationCode(listener: (getStatus: Boolean) -> Unit) {
        // Elvis binds tighter than <, so this is (length ?: 0) < 11: a null phone gives 0 and
        // fails, a 10-digit "1380013800" fails, and 11 characters go on to the format check.
        if (phone?.length ?: 0 < 11) {
            listener.invoke(false)
            ToastHelper.showShort(
                StringUtils.getString(
                    PlayGameApplication.instance,
                    R.string.game_login_please_input_eleven_phone
                )
            )
            return
        }

        // Blankj's simple mobile regex rejects 11-character input that is not a valid-looking
        // number.
        if (!RegexUtils.isMobileSimple(phone)) {
            listener.invoke(false)
            ToastHelper.showShort(
                StringUtils.getString(
                    PlayGameApplication.instance,
                    R.string.game_login_please_input_correct_phone_number
                )
            )
            return
        }

        accountApi.waitCode(
            phone,
            VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS
        ) { resultCode, msg ->
            if (resultCode == 1000) {
                ToastHelper.showLong(
                    StringUtils.getString(
                        PlayGameApplication.instance,
                        R.string.game_login_verification_send_success
                    )
                )
                listener.invoke(true)
            } else {
                listener.invoke(false)
                ToastHelper.showLong(msg)
            }
        }
    }

    /**
     * Repeats the phone checks from getVerificationCode because login can be pressed without ever
     * requesting a code.
     */
    private fun verificationLogin(listener: (status: Boolean) -> Unit) {

        if (phone?.length ?: 0 < 11) {
            ToastHelper.showShort(
                StringUtils.getString(
                    PlayGameApplication.instance,
                    R.string.game_login_please_input_eleven_phone
                )
            )
            listener(false)
            return
        }

        if (!RegexUtils.isMobileSimple(phone)) {
            ToastHelper.showShort(
                StringUtils.getString(
                    PlayGameApplication.instance,
                    R.string.game_login_please_input_correct_phone_number
                )
            )
            listener(false)
            return
        }

        if (code.isNullOrEmpty()) {
            ToastHelper.showShort(
                StringUtils.getString(
                    PlayGameApplication.instance,
                    R.string.game_login_please_input_verification_code
                )
            )
            listener(false)
            return
        }

        // The null third argument is passed through as is, and the boolean result goes straight to
        // the caller's listener.
        UserManager.getInstance().loginWithPhone(phone, code, null) {
            listener(it)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops queue messages before the callback runs, so order no longer changes after this
        // point.
        GameWebSocketClient.unregisterMessageObserver(this)
        // The caller shows its floating queue view with the latest position.
        onShowFloat?.invoke(order)
    }

    private fun setObserver() {
        addDisposable(
            TimerBuilder.interval(32).onTick {
                GameWebSocketClient.start(6369)
                dismissDialog()
            }.build()
        )
    }


    override fun onMessageArrive(type: Int, queueSuccess: QueueSuccess?) {
        // The write happens on the main thread, the same thread onDismiss reads order on; a
        // missing message or data sets it to 0.
        lifecycleScope.launch(Dispatchers.Main) {
            order = queueSuccess?.data?.order ?: 0
        }
    }

    override fun gravity(): Int {
        return Gravity.CENTER
    }

    override fun canceledOnTouchOutside(): Boolean {
        // Touches outside the dialog do not close it.
        return false
    }

    override fun width(): Int {
        // Converts a fixed 375 dp width to pixels for the current screen.
        return AutoSizeUtils.dp2px(context, 375f)
    }
}
