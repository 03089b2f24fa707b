/*
 * Checks the debug page's log export end to end. exportLogs writes one app log and one SDK log
 * into their cache folders and points the Downloads URI at an in-memory stream. It then starts
 * ParasLog with the password under test and asks ParasDebugViewModel to zip, idling the main
 * looper until the callback hands back the URI. One test reads the captured bytes with
 * ZipInputStream; the other opens them with zip4j and the password.
 */
package com.tutk.paraslog

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import com.tutk.paraslog.activities.ParasDebugViewModel
import com.tutk.paraslog.services.usecase.TutkSdkUseCase
import com.tutk.paraslog.trees.PrintFileTree
import net.lingala.zip4j.ZipFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipInputStream

/** The log export of the debug page: app and SDK logs zipped into Downloads, with or without a password. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParasLogZipTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, URI and
     * captured stream.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val download = Uri.parse("content://media/external/file/1")
    /**
     * Collects every byte the export writes to the Downloads URI; exportLogs returns its contents.
     */
    private val written = ByteArrayOutputStream()

    /** The password is kept for the process: the apps of later tests start with none. */
    @After
    fun noPassword() = ParasLog.start(activity.application, "cam", "", TkBuildConfig())

    private fun exportLogs(password: String): ByteArray {
        File(PrintFileTree.getAppCacheDir(activity), "app.log").writeText("app line\n")
        File(TutkSdkUseCase.getSdkCacheDir(activity), "sdk.log").writeText("sdk line\n")
        // The shadow resolver sends writes to this URI into written, so no media store is
        // involved.
        shadowOf(activity.contentResolver).registerOutputStream(download, written)
        // The log files must exist before this call. An empty password gives a plain zip and a
        // non-empty one an encrypted zip, as the two tests show.
        ParasLog.start(activity.application, "cam", password, TkBuildConfig())

        var result: Uri? = null
        // The loop idles the main looper so callbacks queued there run, sleeping 10 ms between
        // rounds. After 10 s it stops, result stays null, and the assertion below fails.
        ParasDebugViewModel(activity).getZipCaches { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(download, result)
        return written.toByteArray()
    }

    @Test
    fun zipWithoutPasswordHoldsBothLogsUnderOneFolder() {
        val entries = HashMap<String, String>()
        // generateSequence stops when nextEntry returns null. Each entry's bytes are read right
        // after it is opened and stored by name.
        ZipInputStream(exportLogs("").inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entries[it.name] = zip.readBytes().decodeToString() }
        }
        // Every entry is expected under one top folder named from the "cam" passed to start.
        val root = entries.keys.first().substringBefore('/')
        assertTrue(root, root.startsWith("TutkLog_cam_"))
        // Whole-map equality also proves there are no other entries. A directory entry, for
        // example, would show up as an extra key.
        assertEquals(mapOf("$root/AppLog/app.log" to "app line\n", "$root/SDKLog/sdk.log" to "sdk line\n"), entries)
    }

    @Test
    fun zipWithPasswordIsEncryptedAndOpensWithIt() {
        // zip4j reads from a file, so the exported bytes are written to a temporary one first.
        val file = File.createTempFile("logs", ".zip").apply { writeBytes(exportLogs("secret")) }
        val zip = ZipFile(file, "secret".toCharArray())
        assertTrue(zip.isEncrypted)
        val header = zip.fileHeaders.first { it.fileName.endsWith("app.log") }
        assertEquals("app line\n", zip.getInputStream(header).use { it.readBytes().decodeToString() })
        file.delete()
    }
}
