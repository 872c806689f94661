package com.ld.playgame.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object DialogUtils {
    @JvmStatic
    fun findDialogByTag(fm: FragmentManager, tag: String): Fragment? = fm.findFragmentByTag(tag)
}
