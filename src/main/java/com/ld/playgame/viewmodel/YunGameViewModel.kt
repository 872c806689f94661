/*
 * Checks for app updates and uploads cached log files. checkUpdate fetches update data and posts
 * it to checkUpdateLiveData; the UI then passes that data to update(), which shows a dialog for
 * the first matching entry and reports through a callback. uploadLog runs the upload on a
 * background scheduler: it walks the cache directory, uploads each file, and deletes uploaded
 * files not named with today's date. The subscription is kept in dispose and cancelled in
 * onCleared.
 */
package com.ld.playgame.viewmodel

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import datetime.DateFormatter
import com.ld.lib_base.ui.BaseViewModel
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_common.application.PlayGameApplication
import com.ld.lib_common.bean.LdUpdateBean
import com.ld.lib_common.manage.UserManager
import com.ld.lib_common.ui.fragment.UpdateDialogFragment
import com.ld.playgame.model.YunGameModel
import upload.FileUploader
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import scheduler.RxSchedulers
import java.io.File
import kotlinx.coroutines.launch

class YunGameViewModel : BaseViewModel<YunGameModel>() {
    /**
     * 通过此LiveData将查询结果传递给UI层（Activity/Fragment）
     */
    val checkUpdateLiveData = MutableLiveData<LdUpdateBean>()

    /**查询版本更新
     */
    fun checkUpdate() {
        // viewModelScope runs on the main thread, so setting value directly is allowed, and the
        // request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            /**将异步请求到的更新信息通过LiveData返回给UI层，model为空时返回null
             * */
            checkUpdateLiveData.value = getModel()?.checkUpdate()
        }
    }

    fun update(
        fragmentManager: FragmentManager,
        updateRsp: LdUpdateBean?,
        checkUpdate: (update: Boolean) -> Unit
    ) {
        // The callback gets false for null data, for an empty list or when no entry matches. It
        // gets true when the dialog is shown, and then false again when that dialog is dismissed.
        if (updateRsp != null) {
            val updateInfo = updateRsp.updateInfo
            if (updateInfo == null || updateInfo.isEmpty()) {
                checkUpdate.invoke(false)
                return
            }
            for (info in updateInfo) {
                // An entry matches only with game_id 6369, this app's package name and a
                // version_code above the build's. For example, 12 against 11 matches. The first
                // match returns, so later entries are never checked.
                if (info.game_id == 6369 && info.package_name == PlayGameApplication.instance.packageName && info.version_code > com.ld.playgame.AppConfig.VERSION_CODE) {
                    val bundle = Bundle()
                    bundle.putSerializable("update", info)
                    UpdateDialogFragment.newInstance(bundle).apply {
                        setDismissListener(object : UpdateDialogFragment.DismissListener {
                            override fun dismiss() {
                                checkUpdate.invoke(false)
                            }
                        })
                    }.show(fragmentManager, "update")
                    checkUpdate.invoke(true)
                    return
                }
            }
        }
        checkUpdate.invoke(false)
    }

    fun uploadLog(cachePath: String, isSdk: Boolean = false) {
        // just emits one item, so the upload runs once off the main thread, and any error is
        // swallowed.
        dispose = Observable.just("")
            .subscribeOn(RxSchedulers.background())
            .subscribe({
                uploadCacheFiles(cachePath, it)
            }, {
                // 忽略错误
            })
    }

    var dispose: Disposable? = null
    /**
     * Disposing here cancels only the most recent upload subscription.
     */
    override fun onCleared() {
        super.onCleared()
        dispose?.dispose()
    }

    private fun uploadCacheFiles(cachePath: String, ignored: String) {
        // The flush runs before the directory is listed, so anything it writes is part of the
        // listing.
        LogUtils.flush(true)
        val dir = File(cachePath)
        if (!dir.exists() || !dir.isDirectory) return
        // If the listing fails, the method returns null and exits quietly.
        val list = dir.list() ?: return
        for (i in list.indices) {
            val f = File(dir, list[i])
            if (f.isFile) {
                // An empty name ends the whole method, and the files after it are not uploaded.
                if (f.name.isEmpty()) {
                    return
                }
                // 上传文件
                val currentTimeMillis = System.currentTimeMillis()
                val date = DateFormatter.format(currentTimeMillis, "yyyy-MM-dd")
                val compactDate = DateFormatter.format(currentTimeMillis, "yyyyMMdd")
                // The remote folder is the user name, or the user id when that is null, then the
                // device model, then today's date. The callback ignores result; it keeps a file whose
                // upload failed and the files named with today's date in either format.
                FileUploader.getInstance().uploadFile(
                    f.name,
                    cachePath,
                    "${UserManager.getInstance().userName ?: UserManager.getInstance().userId}_${Build.MODEL}/${date}"
                ) { result, e ->
                    // 上传结束后，删除非当天的日志文件
                    if (e == null && !f.name.contains(compactDate) && !f.name.contains(date)) {
                        f.delete()
                    }
                }
            }
        }
    }
}
