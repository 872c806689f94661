package com.ld.playgame

import com.ld.lib_base.utils.ChannelUtils
import com.meituan.android.walle.g_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import storage.PreferenceStore
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A fresh process: the flags and the store's instance are statics that outlive Robolectric's app. */
    @Before
    fun freshProcess() {
        flagNames.forEach { ReflectionHelpers.setStaticField(ChannelUtils::class.java, it, false) }
        ReflectionHelpers.setStaticField(PreferenceStore::class.java, "instance", null)
    }

    private val flagNames = ChannelUtils::class.java.fields.filter { it.type == Boolean::class.javaPrimitiveType }.map { it.name }
    private fun flagsSet() = ChannelUtils::class.java.fields.filter { it.type == Boolean::class.javaPrimitiveType && it.getBoolean(null) }.map { it.name }.toSet()

    private fun zip(name: String, channel: Map<String, String>? = null) = File(app.filesDir, name).also { f ->
        ZipOutputStream(f.outputStream()).use { it.putNextEntry(ZipEntry("classes.dex")); it.write(name.toByteArray()) }
        if (channel != null) g_2.a(f, "official", channel)
    }

    private fun runWith(apk: File) {
        app.applicationInfo.sourceDir = apk.path
        ChannelUtils.init(app)
    }

    @Test
    fun channelBlockSetsFlagsAndStoresIds() {
        runWith(zip("app.apk", mapOf("CHANNEL_ID" to "16200", "SUN_CHANNEL_ID" to "16210")))
        val expected = setOf("isChannel16210", "isTimeSlotChannel", "isInChannelGroup")
        assertEquals(expected, flagsSet())
        assertEquals(16200 to 16210, ChannelUtils.getChannelId() to ChannelUtils.getSunChannelId())

        // the block copied into another package carries the same ids
        val copy = zip("copy.apk")
        assertTrue(ChannelUtils.writeChannelInfo(app, copy))
        freshProcess()
        runWith(copy)
        assertEquals(expected, flagsSet())

        // a later run whose package has no block still reads the stored ids
        freshProcess()
        runWith(zip("plain.apk"))
        assertEquals(emptySet<String>(), flagsSet())
        assertEquals(16200 to 16210, ChannelUtils.getChannelId() to ChannelUtils.getSunChannelId())
    }

    @Test
    fun noBlockOrBadIdLeavesDefaults() {
        runWith(zip("plain.apk"))
        assertEquals(emptySet<String>(), flagsSet())
        assertEquals(17900 to 17901, ChannelUtils.getChannelId() to ChannelUtils.getSunChannelId())
        val target = zip("target.apk")
        val before = target.readBytes()
        assertFalse(ChannelUtils.writeChannelInfo(app, target))
        assertTrue(before.contentEquals(target.readBytes()))

        val bad = zip("bad.apk", mapOf("CHANNEL_ID" to "16200", "SUN_CHANNEL_ID" to "16x10"))
        assertEquals(NumberFormatException::class.java, runCatching { runWith(bad) }.exceptionOrNull()?.javaClass)
        assertEquals(emptySet<String>(), flagsSet())
        assertEquals(17900 to 17901, ChannelUtils.getChannelId() to ChannelUtils.getSunChannelId())

        // 16801 is read back from the store
        runWith(zip("sun.apk", mapOf("CHANNEL_ID" to "16800", "SUN_CHANNEL_ID" to "16801")))
        assertTrue(ChannelUtils.isSunChannel16801)
    }
}
