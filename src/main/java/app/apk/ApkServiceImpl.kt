/*
 * Checks and requests storage access, and scans storage for APK files, turning each one it can
 * read into an UploadFileInfo. isGranted and requestPermission use the same test. When both the
 * app's target SDK and the running OS are Android 11 (R) or newer, they use all-files access
 * (MANAGE_EXTERNAL_STORAGE). Otherwise isGranted checks the legacy read/write pair, and
 * requestPermission asks for nothing. obtainApkScanList walks the storage root with isApkFile as
 * the filter, then builds one entry per parseable APK.
 */
package app.apk

import android.content.Context
import android.os.Build
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.ld.cloud.sdk.base.bean.UploadFileInfo
import com.ld.cloud.sdk.base.bean.UploadFileType
import com.ld.cloud.sdk.base.util.ApkUtils
import com.ld.cloud.sdk.base.util.FileUtils
import com.ld.cloud.sdk.base.util.PathUtils
import com.ld.cloud.sdk.base.util.SdkLogger
import java.io.File
import server.IApkServer

class ApkServiceImpl : IApkServer {
    override fun isGranted(context: Context): Boolean {
        // Both conditions must hold: an app targeting R but running on an older OS, or targeting
        // below R on R or newer, falls to the legacy pair.
        if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return XXPermissions.isGranted(context, Permission.MANAGE_EXTERNAL_STORAGE)
        }
        return XXPermissions.isGranted(
            context,
            Permission.READ_EXTERNAL_STORAGE,
            Permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun requestPermission(context: Context, onResult: (granted: Boolean) -> Unit) {
        if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            XXPermissions.with(context).permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request { _, allGranted ->
                    SdkLogger.log("xx-permission callback:$allGranted")
                    // With a single permission requested, allGranted reflects only
                    // MANAGE_EXTERNAL_STORAGE.
                    onResult(allGranted)
                }
        } else {
            // On the legacy path nothing is requested and true is reported even if isGranted would
            // return false.
            onResult(true)
        }
    }

    override fun obtainApkScanList(context: Context): List<UploadFileInfo> {
        val apkList =
            FileUtils.listFiles(PathUtils.getRootPath(), { file ->
                isApkFile(file)
            }, true)
        val retList = arrayListOf<UploadFileInfo>()
        for (file in apkList) {
            // Files whose APK info comes back null are skipped, so the result can be shorter than
            // the list of matched files.
            val apkInfo = ApkUtils.getApkInfo(context, file) ?: continue
            val uploadFileInfo = UploadFileInfo()
            uploadFileInfo.apply {
                path = file.absolutePath
                icon = apkInfo.icon
                name = apkInfo.name
                size = FileUtils.getFileLength(file.absolutePath)
                ssize = FileUtils.getFileSize(file)
                fileName = FileUtils.getFileName(file)
                packageName = apkInfo.packageName
                // For example, versionName "1.2.0" is stored as "V1.2.0".
                version = "V" + apkInfo.versionName
                uploadFileType = UploadFileType.APK
                md5 = FileUtils.getFileMd5(file)
                minSdkVersion = apkInfo.minSdkVersion
            }
            retList.add(uploadFileInfo)
        }
        return retList
    }

    private fun isApkFile(file: File): Boolean {
        // The match is on the extension only and ignores case, so "APK" and "Apk" pass; getApkInfo
        // then drops files it cannot read.
        return "apk".equals(FileUtils.getExtension(file), true)
    }
}
