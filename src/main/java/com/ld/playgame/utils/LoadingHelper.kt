package com.ld.playgame.utils

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ld.playgame.databinding.ActivityGameLoadingLandscapeBinding

/**
 * Covers the game screen with the loading layout from its creation until dismiss().
 */
object LoadingHelper : DefaultLifecycleObserver {
    private var binding: ActivityGameLoadingLandscapeBinding? = null

    override fun onCreate(owner: LifecycleOwner) {
        val activity = owner as? Activity ?: return
        dismiss()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        binding = ActivityGameLoadingLandscapeBinding.inflate(activity.layoutInflater, content)
    }

    @JvmStatic
    fun dismiss() {
        binding?.loadingRoot?.let { (it.parent as? ViewGroup)?.removeView(it) }
        binding = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        dismiss()
    }
}
