/*
 * Robolectric tests for the app's two loggers and for log upload, run against one local GameServer
 * that is started, and pointAppHere called on, once for the class. Each test writes log files,
 * passes a directory to YunGameViewModel.uploadLog through upload, and then compares what the
 * server received with what stays on disk. Uploads are compared as sorted "folder:file" strings.
 * The expected folder is built from the stored user name, or the user id when no name is stored,
 * plus the device model and today's date.
 */
package com.ld.playgame

import android.os.Build
import android.os.Environment
import app.util.LogUtils as FileLog
import app.util.SdkManageUtils
import app.util.StorageUtils
import com.ld.lib_base.utils.LogUtils
import com.ld.lib_common.manage.UserManager
import com.ld.playgame.viewmodel.YunGameViewModel
import gameserver.GameServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LogsTest {
    companion object {
        private val server = GameServer()

        @BeforeClass @JvmStatic
        fun startServer() { server.start(); server.pointAppHere() }

        @AfterClass @JvmStatic
        fun stopServer() = server.shutdown()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Formats the current date with the default locale, so the expected names follow whatever day
     * the test runs on.
     */
    private fun today(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    /** Uploads dir's files and waits until the upload (and its deleting) has finished. */
    private fun upload(dir: File): List<String> {
        // Counts the uploads already on the server, which every test in the class shares, so that
        // only the files from this call are returned.
        val before = server.uploads.size
        val model = YunGameViewModel().apply { uploadLog(dir.path) }
        // Ends once the model's dispose reports disposed; the !! fails the test if uploadLog left
        // it null.
        waitUntil { model.dispose!!.isDisposed }
        // Sorted so that the comparison doesn't depend on the order of upload.
        return server.uploads.drop(before).map { "${it.path}:${it.fileName}" }.sorted()
    }

    @Test
    fun logsLandInFilesAndUploadKeepsToday() {
        FileLog.log("file line")
        val fileLogDir = File(Environment.getExternalStorageDirectory(), "ldsdk")
        // Waits until the ldsdk directory holds exactly one file whose text ends with the logged
        // line after a '|' separator.
        waitUntil { fileLogDir.listFiles()?.singleOrNull()?.readText()?.endsWith("|file line\n") == true }

        LogUtils.log("xlog line")
        // Flushed before the directory is listed below, so the file exists and holds the line.
        LogUtils.flush(true)
        val xlogDir = File(StorageUtils.getRootPath(app, null) + "ld/log")
        val xlog = xlogDir.listFiles()!!.single()
        // The name is expected to be getLogName(), then _ and today as yyyyMMdd, then .xlog.
        assertEquals(SdkManageUtils.getLogName() + "_" + today("yyyyMMdd") + ".xlog", xlog.name)
        assertTrue(xlog.readText().contains(" I/PlayGame: xlog line\n"))

        UserManager.getInstance().saveUser(null, "10086", "token", "alice")
        // Both of these files carry an older date: both are uploaded and then deleted, while
        // today's xlog is uploaded but kept, as the last assert checks.
        File(xlogDir, "alice_v20_${Build.MODEL}_20200101.xlog").writeText("old xlog")
        File(xlogDir, "2020-01-01").writeText("old file log")
        val folder = "alice_${Build.MODEL}/${today("yyyy-MM-dd")}"
        assertEquals(listOf("$folder:2020-01-01", "$folder:alice_v20_${Build.MODEL}_20200101.xlog", "$folder:${xlog.name}"),
            upload(xlogDir))
        assertEquals(listOf(xlog.name), xlogDir.list()!!.toList())
    }

    @Test
    fun logNameAndUploadFolderFallBackFromNameToId() {
        val users = UserManager.getInstance()
        users.saveUser(null, "10086", "token", "alice")
        assertEquals("alice_v20_${Build.MODEL}", SdkManageUtils.getLogName())
        users.clearUser()
        assertEquals("v20_${Build.MODEL}", SdkManageUtils.getLogName())
        users.saveUser(null, "10086", "token", null)
        assertEquals("10086_v20_${Build.MODEL}", SdkManageUtils.getLogName())

        // today's file logger file (yyyy-MM-dd) is kept too
        val dir = File(app.filesDir, "up").apply { mkdirs() }
        File(dir, today("yyyy-MM-dd")).writeText("today")
        File(dir, "x_20200101.xlog").writeText("old")
        val folder = "10086_${Build.MODEL}/${today("yyyy-MM-dd")}"
        assertEquals(listOf("$folder:${today("yyyy-MM-dd")}", "$folder:x_20200101.xlog"), upload(dir))
        assertEquals(listOf(today("yyyy-MM-dd")), dir.list()!!.toList())
    }
}
