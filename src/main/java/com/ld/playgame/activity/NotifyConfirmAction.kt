package com.ld.playgame.activity

import com.blankj.utilcode.util.d_2

internal object NotifyConfirmAction : Function0<Unit> {
  override fun invoke() {
    // The confirm choice of the idle-quit dialog just calls d_2.e().
    d_2.e()
  }
}
