/*
 * Groups startup routines that each take the Application: the cloud SDK, the file downloader,
 * Bugly crash reporting and the native mars xlog. Several paths are
 * StorageUtils.getRootPath(application, null) with a name appended and no separator, so they rely
 * on that root ending in one. getLogName builds the log file prefix from the current user and
 * device model, and initXLog uses it.
 */
package app.util

import android.app.Application
import android.text.TextUtils
import com.blankj.utilcode.util.DeviceUtils
import com.ld.lib_base.utils.DebugLog
import com.ld.lib_common.manage.UserManager
import com.ld.lib_common.net.OkHttpConnection
import com.ld.sdk_api.LdCloudSdkApi
import com.liulishuo.filedownloader.FileDownloader
import com.meituan.android.walle.WalleChannelReader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import java.io.File
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient

object SdkManageUtils {

    @JvmStatic
    fun getLogName(): String {
        // Falls back to userId only when userName is null, not when it is empty; an empty userName
        // therefore leaves the user part out.
        var userName: String? = UserManager.getInstance().userName
        if (userName == null) {
            userName = UserManager.getInstance().userId
        }
        val sb = StringBuilder()
        if (!userName.isNullOrEmpty()) {
            sb.append(userName).append("_")
        }
        // Example result: "alice_v20_abc123"; with no user or device model, just "v20".
        sb.append("v").append("20")
        // The model is appended only when non-empty, with an underscore before it.
        val deviceModel: String? = DeviceUtils.getModel()
        if (!deviceModel.isNullOrEmpty()) {
            sb.append("_").append(deviceModel)
        }
        return sb.toString()
    }

    private fun getBuglyAppID(): String {
        return "YOUR_OTHER_BUGLY_APP_ID"
    }

    private fun initCacheQueryPath(application: Application) {
        val cacheQueryPath =
            StorageUtils.getRootPath(application, null) + "ld_file_cache" + File.separator
        DebugLog.log("CacheQuery path = $cacheQueryPath")
        val file = File(cacheQueryPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        CacheQueryUtils.init(file)
    }

    fun initLDCloudSDK(application: Application) {
        // The SDK receives the same directory that getLdCloudSDKPath returns, the root plus "log".
        LdCloudSdkApi.instance().Init(getLdCloudSDKPath(application), application)
    }

    fun getLdCloudSDKPath(application: Application): String {
        return (StorageUtils.getRootPath(application, null) + "log")
    }


    fun initDownLoader(application: Application) {
        // The downloader's connections go through OkHttpConnection's factory, built from a new
        // OkHttpClient.Builder.
        FileDownloader.setupOnApplicationOnCreate(application).connectionCreator(
            OkHttpConnection.OkHttpConnectionFactory(
              OkHttpClient.Builder()
            )
        )
        // The Context overload is a separate setup call from the Application one above
        FileDownloader.setup(application)
    }

    fun initAccountSdk(application: Application) {
    }

    fun initBugly(application: Application, model: String?) {
        // Any Throwable is caught and printed, so a failure here does not stop startup, but the
        // steps after the failing one are skipped.
        try {
            // The channel may be null and is passed to Bugly unchanged.
            val channelId: String? = WalleChannelReader.getChannel(application)
            CrashReport.setAppChannel(application, channelId) //渠道标记
            CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false)
            val userId: String? = UserManager.getInstance().userId
            // Only a null userId is skipped; an empty one is still set.
            if (userId != null) {
                CrashReport.setUserId(userId)
            }
            if (!TextUtils.isEmpty(model)) {
                // model only gates the call; the device model reported is DeviceUtils.getModel(), not model.
                CrashReport.setDeviceModel(application, DeviceUtils.getModel())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun initXLog(application: Application) {
        // Both native libraries load before Xlog is used; an UnsatisfiedLinkError from either
        // leaves the method before any logger is installed.
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")
        val root = StorageUtils.getRootPath(application, null)
        val logPath: String = root + "ld/log"
        val cachePath: String = root + "files/xlog/"
        // Log calls route to the native Xlog, and console output is turned off, so entries go only
        // to the files opened below.
        Log.setLogImp(Xlog())
        Xlog.setConsoleLogOpen(false)
        // The name prefix comes from getLogName() at the time of this call, so a user who logs in
        // afterwards does not change the name of the open log.
        Xlog.appenderOpen(
            Xlog.LEVEL_ALL,
            0,
            cachePath,
            logPath,
            SdkManageUtils.getLogName(),
            0,
            ""
        )
    }

}
