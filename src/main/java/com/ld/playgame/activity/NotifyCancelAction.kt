/*
 * Cancel callback passed to the idle-quit dialog; it does nothing.
 */
package com.ld.playgame.activity

internal object NotifyCancelAction : Function0<Unit> {
  override fun invoke() {
  }
}
