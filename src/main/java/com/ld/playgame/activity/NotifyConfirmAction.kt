package com.ld.playgame.activity

import com.blankj.utilcode.util.AppUtils

internal object NotifyConfirmAction : Function0<Unit> {
  override fun invoke() {
    // The confirm choice of the idle-quit dialog just relaunches the app.
    AppUtils.relaunchApp()
  }
}
