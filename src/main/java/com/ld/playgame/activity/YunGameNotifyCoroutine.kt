/*
 * Handles one notification from the cloud render view as a coroutine body bound to
 * YunGameControlActivity, chosen by an event code and carrying an integer value plus an optional
 * byte buffer. Each branch works through shared state on the activity: its view model, binding and
 * popups. Delay and frame-rate values go to LiveData and the control popup. Network, stream and
 * idle events drive the reconnect and quit flows. Event 40 parses a JSON buffer for keyboard and
 * microphone state. Unknown event codes fall through and do nothing.
 */
package com.ld.playgame.activity

import android.content.pm.ActivityInfo
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.KeyboardUtils
import com.ld.lib_base.utils.JsonHelper
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_base.utils.ToastHelper
import com.ld.playgame.R
import com.ld.playgame.dialog.QuitGameDialog
import com.ld.playgame.utils.FpsIconHelper
import org.json.JSONObject
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope

internal class YunGameNotifyCoroutine(
  private val event: Int,
  private val activity: YunGameControlActivity,
  private val value: Int,
  private val buffer: ByteBuffer?,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    when (this.event) {
      // Event 0 carries the network delay: it is posted to LiveData and drives the fps icon, and
      // it reaches the control popup only while that popup is showing.
      0 -> {
        this.activity.getViewModel().getNetDelayData().postValue(this.value)
        FpsIconHelper.setFpsIcon(
          this.activity.getApplicationContext(),
          YunGameControlActivity.getBinding(this.activity).ivFpsIcon,
          YunGameControlActivity.getBinding(this.activity).tvFps,
          this.value
        )
        val yunGameControlPopup = YunGameControlActivity.getControlPopup(this.activity)
        if (yunGameControlPopup != null && yunGameControlPopup.isShowing()) {
          yunGameControlPopup.setNetDelay(this.value.toString())
        }
      }
      1 -> {
        // Event 1 marks the game as started in the view model before its start handling runs with
        // the activity.
        this.activity.getViewModel().setGameStarted(true)
        this.activity.getViewModel().onGameStarted(this.activity)
      }
      2 -> {
        LogUtils.log(YunGameControlActivity.getTag(this.activity), "Notify NetWorkDisconnect")
        // A zero value is only logged; any nonzero value shows the reconnecting state.
        if (this.value != 0) {
          ToastHelper.showNothing("debug:sdk通知断网")
          val message = this.activity.getString(R.string.game_page_reconnecting)
          YunGameControlActivity.showReconnecting(this.activity, message)
        }
      }
      5 -> {
        LogUtils.d(YunGameControlActivity.getTag(this.activity), "LdCloudRenderView.NotifyCallback.TimeoutNoperated, mViewModel.isShowLongTimeNoClick: " + this.activity.getViewModel().isShowLongTimeNoClick + ",mViewModel.stopReceiveLongTimeNoClick: " + this.activity.getViewModel().isStopReceiveLongTimeNoClick)
        // Either flag blocks the dialog. Setting isShowLongTimeNoClick before showing it makes
        // repeated idle notifications return here, so the dialog appears at most once until that
        // flag is reset.
        if (this.activity.getViewModel().isShowLongTimeNoClick || this.activity.getViewModel().isStopReceiveLongTimeNoClick) {
          return
        }
        this.activity.getViewModel().isShowLongTimeNoClick = true
        LogUtils.log(YunGameControlActivity.getTag(this.activity), "长时间没操作，退出")
        val fragmentManager = this.activity.getSupportFragmentManager()
        val message = this.activity.getString(R.string.game_page_long_time_no_operation)
        val response = this.activity.getViewModel().getWebsocketResponse()
        // The cover comes from the stored web socket response and is null when there is none;
        // confirm relaunches the app, while dismiss and cancel do nothing.
        val cover = if (response != null) response.cover else null
        val restartText = this.activity.getString(R.string.game_page_restart_game)
        QuitGameDialog.show(fragmentManager, true, message, cover, restartText, NotifyConfirmAction, NotifyDismissAction, NotifyCancelAction)
      }
      4 -> {
        LogUtils.log("AVN_PUSH_MSG", this.value.toString())
        // Values other than 12, 13 and 17 are only logged; 17 shows a toast and finishes the
        // activity.
        when (this.value) {
          // The microphone starts with a null bean here, unlike event 40, which passes the parsed
          // camera info.
          12 -> YunGameControlActivity.startMicrophone(this.activity, null)
          13 -> YunGameControlActivity.stopMicrophone(this.activity)
          17 -> {
            ToastHelper.showShort("认证失败")
            this.activity.finish()
          }
        }
      }
      3 -> {
        // A value of 0 selects portrait; any other value selects landscape.
        var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (this.value == 0) {
          LogUtils.log(YunGameControlActivity.getTag(this.activity), "sdk通知切换竖屏")
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
          LogUtils.log(YunGameControlActivity.getTag(this.activity), "sdk通知切换横屏")
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        LogUtils.log(YunGameControlActivity.getTag(this.activity), "Notify FrameRotation orientation : $orientation")
        val moreFunctionPopup = YunGameControlActivity.getMoreFunctionPopup(this.activity)
        if (moreFunctionPopup != null) {
          moreFunctionPopup.s()
        }

        // While orientation is locked, the request is stored as pending instead of being applied;
        // for example, value 1 while locked stores landscape without rotating.
        if (!this.activity.getViewModel().isOrientationLocked()) {
          this.activity.setRequestedOrientation(orientation)
        } else {
          this.activity.getViewModel().setPendingOrientation(orientation)
        }
      }
      40 -> {
        // Malformed JSON or any other failure is thrown to the catch below, which skips both the
        // keyboard and the microphone handling.
        try {
          val message = Charsets.UTF_8.decode(this.buffer).toString()
          val json = JSONObject(message)
          val isActive = json.opt("IMEIsActive")
          // Keyboard state is handled only when IMEIsActive is a real boolean; a string such as
          // "true" is not accepted and goes straight to the microphone check.
          val nativeIsActive = if (isActive is Boolean) isActive else null
          if (nativeIsActive != null) {
            val packageName = json.opt("packageName")
            if (packageName is String) {
              LogUtils.log(YunGameControlActivity.getInputTag(this.activity), "notify, isKeyboard, packageName $packageName")
            }

            // inputType may come as a number or a numeric string. A non-numeric string gives null,
            // which is passed on as null rather than falling back to text. For example, "16" stays
            // 16 and "5" becomes TYPE_CLASS_TEXT.
            val inputType = json.opt("inputType")
            val inputTypeValue = when (inputType) {
                is Int -> inputType
                is String -> inputType.toIntOrNull()
                else -> null
            }

            // Unsupported input types fall back to plain text
            val inputTypeForAndroid = if (inputTypeValue == null) {
              null
            } else if (inputTypeValue != 2
              && inputTypeValue != 8192
              && inputTypeValue != 16
              && inputTypeValue != 4096
              && inputTypeValue != 3) {
              EditorInfo.TYPE_CLASS_TEXT
            } else {
              inputTypeValue
            }

            // imeOptions is parsed the same way; a non-numeric string counts as missing and
            // therefore yields the go action.
            val imeOptions = json.opt("imeOptions")
            val imeActionId = when (imeOptions) {
                is Int -> imeOptions
                is String -> imeOptions.toIntOrNull()
                else -> null
            }

            // Keeps search/send actions, otherwise "go"; always without the extract UI
            val targetEditorInfo: Int
            if (imeActionId != null && (imeActionId == EditorInfo.IME_ACTION_SEARCH || imeActionId == EditorInfo.IME_ACTION_SEND)) {
              // Only search and send keep their action.
              targetEditorInfo = imeActionId or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            } else {
              // Any other or missing action becomes "go".
              targetEditorInfo = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_GO
            }

            // The IME options are applied to etInput even while the activity is finishing. Only
            // the delegate update is guarded, and it also receives the current soft-keyboard
            // visibility.
            YunGameControlActivity.getBinding(this.activity).etInput.setImeOptions(targetEditorInfo)
            if (!this.activity.isFinishing()) {
              val delegate = this.activity.getNativeInputDelegate()
              if (delegate != null) {
                delegate.updateInput(inputTypeForAndroid, nativeIsActive, KeyboardUtils.isSoftInputVisible(this.activity))
              }
            }
          }

          // The same message is parsed again as camera info, whether or not it carried keyboard
          // state.
          val bean = JsonHelper.parseCameraInfo(message)
          if ((if (bean != null) bean.typestr else null) == "microphone") {
            // Only a microphone entry acts here: start 0 stops the microphone, and any other start
            // value starts it with the parsed bean.
            if (bean?.start == 0) {
              YunGameControlActivity.stopMicrophone(this.activity)
            } else if (bean != null) {
              YunGameControlActivity.startMicrophone(this.activity, bean)
            }
          }
        } catch (e: Throwable) {
            // Ignore parsing error
        }
      }
      109 -> {
        LogUtils.log(YunGameControlActivity.getTag(this.activity), "Notify VideoStreamTimeout")
        ToastHelper.showNothing("debug:SDK断流通知")
        val message = this.activity.getString(R.string.game_page_reconnecting)
        // Unlike event 2, a stream timeout always shows the reconnecting state, whatever its
        // value.
        YunGameControlActivity.showReconnecting(this.activity, message)
      }
      107 -> {
        // Negative values clamp to 0. Otherwise, on a device whose id starts with "55", values
        // above 30 drop by 30: 58 becomes 28, and 25 stays 25. A missing response makes the id the
        // string "null", so no adjustment happens.
        var fps = this.value
        if (fps < 0) {
          fps = 0
        } else {
          val response = this.activity.getViewModel().getWebsocketResponse()
          val isDevice55 = (if (response != null) response.deviceId else null).toString().startsWith("55")
          if (isDevice55) {
            fps = if (this.value > 30) this.value - 30 else this.value
          } else {
            fps = this.value
          }
        }

        this.activity.getViewModel().getFpsData().postValue(fps)
        val popup = YunGameControlActivity.getControlPopup(this.activity)
        if (popup != null && popup.isShowing()) {
          val response = this.activity.getViewModel().getWebsocketResponse()
          // The popup gets the raw value rather than the adjusted fps, plus the device id, or 0
          // when there is no response.
          popup.setFps(this.value, if (response != null) response.deviceId else 0)
        }
      }
    }
  }
}
