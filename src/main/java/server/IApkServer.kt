package server

import android.content.Context
import com.ld.cloud.sdk.base.bean.UploadFileInfo

/**
 * Storage access and the scan for APK files to upload to the cloud device.
 */
interface IApkServer {
    fun isGranted(context: Context): Boolean

    fun requestPermission(context: Context, onResult: (granted: Boolean) -> Unit)

    fun obtainApkScanList(context: Context): List<UploadFileInfo>
}
