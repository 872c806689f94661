package com.ld.playgame

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.AppOpsManager
import android.os.Build
import android.os.Environment
import app.apk.ApkServiceImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.security.MessageDigest
import java.util.Properties
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import java.util.zip.ZipEntry

@RunWith(RobolectricTestRunner::class)
class ApkScanTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = ApkServiceImpl()

    @Test
    fun scanListsEachApkUnderStorageWithItsManifestInfo() {
        val props = Properties().apply { load(ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties")) }
        val built = File(props.getProperty("android_resource_apk")) // the app's package as aapt made it
        val root = Environment.getExternalStorageDirectory()
        val game = File(root, "games/PlayGame.APK").apply { parentFile!!.mkdirs(); writeBytes(built.readBytes()) }
        // a second APK: the same manifest with another package name and version name
        fun entry(s: String) = byteArrayOf(s.length.toByte(), 0) + s.toByteArray(Charsets.UTF_16LE) + byteArrayOf(0, 0)
        val manifest = ZipFile(built).use { it.getInputStream(it.getEntry("AndroidManifest.xml")).readBytes() }
        val patched = String(manifest, Charsets.ISO_8859_1)
            .replace(String(entry("com.ld.playgame"), Charsets.ISO_8859_1), String(entry("com.ld.demogame"), Charsets.ISO_8859_1))
            .replace(String(entry("20"), Charsets.ISO_8859_1), String(entry("31"), Charsets.ISO_8859_1))
        val demo = File(root, "demo.apk")
        ZipOutputStream(demo.outputStream()).use { it.putNextEntry(ZipEntry("AndroidManifest.xml")); it.write(patched.toByteArray(Charsets.ISO_8859_1)) }
        File(root, "broken.apk").writeText("not a package")

        val found = service.obtainApkScanList(app).sortedBy { it.packageName }
        fun md5(f: File) = MessageDigest.getInstance("MD5").digest(f.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(
            listOf(listOf(demo.path, "com.ld.demogame", "V31", demo.length(), md5(demo), "21"),
                listOf(game.path, "com.ld.playgame", "V20", game.length(), md5(game), "21")),
            found.map { listOf(it.path, it.packageName, it.version, it.size, it.md5, it.minSdkVersion) })
    }

    @Test
    fun permissionFollowsTargetAndDeviceSdk() {
        ShadowEnvironment.addExternalDir("sdcard") // Environment.isExternalStorageManager() reads the first one
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        var answer: Boolean? = null
        // target 34 on device 35: all-files access decides and is asked for
        assertEquals(true, service.isGranted(app))
        service.requestPermission(app) { answer = it }
        assertEquals(true, answer)
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        assertEquals(false, service.isGranted(app))
        // target 29: the read and write pair decides; the request answers true without asking
        app.applicationInfo.targetSdkVersion = 29
        assertEquals(true, service.isGranted(app))
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        assertEquals(false, service.isGranted(app))
        answer = null
        service.requestPermission(app) { answer = it }
        assertEquals(true, answer)
        // target 34 on device 29: the same
        app.applicationInfo.targetSdkVersion = 34
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            assertEquals(false, service.isGranted(app))
            answer = null
            service.requestPermission(app) { answer = it }
            assertEquals(true, answer)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
