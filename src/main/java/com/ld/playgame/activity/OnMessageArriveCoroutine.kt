/*
 * Reacts to one pushed message type on a coroutine, using the activity's view model and native
 * client handle. Type 1103 closes the client and shows the exit dialog with the out-of-minutes
 * text, unless the view model has stopped receiving idle notices; 2001 only stops the heartbeat;
 * 2005 and 6666 quit the game, then close the client. Other types do nothing.
 */
package com.ld.playgame.activity

import com.ld.playgame.R
import com.ld.sdk_api.LdCloudSdkApi
import kotlinx.coroutines.CoroutineScope

internal class OnMessageArriveCoroutine(private val type: Int, private val activity: YunGameControlActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    when (this.type) {
      1103 -> {
        if (this.activity.getViewModel().isStopReceiveLongTimeNoClick) {
          return
        }

        LdCloudSdkApi.instance().native_close_client(this.activity.getClientHandle())
        val message = this.activity.getString(R.string.game_out_of_minutes)
        YunGameControlActivity.showExitDialog(this.activity, false, message)
      }
      2001 -> this.activity.getViewModel().stopHeartBeat()
      2005 -> {
        this.activity.getViewModel().quitGame()
        LdCloudSdkApi.instance().native_close_client(this.activity.getClientHandle())
      }
      6666 -> {
        this.activity.getViewModel().quitGame()
        LdCloudSdkApi.instance().native_close_client(this.activity.getClientHandle())
      }
    }
  }
}
