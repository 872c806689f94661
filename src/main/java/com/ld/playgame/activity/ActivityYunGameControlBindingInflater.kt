/*
 * Supplies the activity's view binding by inflating ActivityYunGameControlBinding from a given
 * LayoutInflater, as a function object.
 */
package com.ld.playgame.activity

import android.view.LayoutInflater
import com.ld.playgame.databinding.ActivityYunGameControlBinding

internal class ActivityYunGameControlBindingInflater : (LayoutInflater) -> ActivityYunGameControlBinding {
  override fun invoke(inflater: LayoutInflater): ActivityYunGameControlBinding =
      ActivityYunGameControlBinding.inflate(inflater)
}
