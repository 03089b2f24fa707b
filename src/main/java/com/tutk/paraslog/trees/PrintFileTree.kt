/*
 * Timber tree that appends timestamped lines to a log file in the app's external cache under
 * AppLog. The file is opened lazily on the first log call and is reopened under a new timestamped
 * name whenever the current file no longer exists, for example after the folder is cleared. When
 * device information is supplied, a header block is written at the top of each new file. Failures
 * to open or write are reported to logcat as warnings rather than thrown.
 */
package com.tutk.paraslog.trees

import android.content.Context
import android.util.Log
import com.tutk.paraslog.TkBuildConfig
import com.tutk.paraslog.utils.ParasInformation
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PrintFileTree(
    private val context: Context,
    private val label: String,
    private val mobileInformation: ParasInformation?,
    buildConfig: TkBuildConfig
) : BasicTree(context, buildConfig) {
    /**
     * Maps Android log priority ints to names for the file line, and any unknown value falls back
     * to DEBUG.
     */
    private enum class Priority(private val value: Int) {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        ASSERT(Log.ASSERT);

        fun getValue() = value

        companion object {
            fun getPriority(priority: Int): Priority {
                return values().find { it.getValue() == priority } ?: DEBUG
            }
        }
    }

    /**
     * Stays null until a file opens successfully, and writeLine skips writing while it is null.
     */
    private var outputStream: FileOutputStream? = null
    private var logFile: File? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

    companion object {
        fun getAppCacheDir(context: Context): File {
            // externalCacheDir is asserted non-null, so this throws when external storage is
            // unavailable.
            val cacheDir = File("${context.externalCacheDir!!.absolutePath}/AppLog/")
            cacheDir.mkdirs()
            return cacheDir
        }
    }

    private fun writeLine(priority: Int, tag: String?, message: String) {
        val dateTime = dateFormat.format(Date())
        // A null tag prints as "[null]", and the message follows the closing bracket with no
        // space.
        val messageInFile = "$dateTime ${Priority.getPriority(priority)} [$tag]$message\n"

        try {
            outputStream?.write(messageInFile.toByteArray())
        } catch (e: Exception) {
            Log.println(
                Log.WARN,
                label,
                e.stackTraceToString()
            )
        }
    }

    private fun createLogFileName(): String {
        val dateTime = SimpleDateFormat(
            "yyyy-MM-dd_HH-mm-ss",
            Locale.getDefault()
        ).format(Date())
        // The name is the creation time to the second, so files sort chronologically.
        return "${getAppCacheDir(context).absolutePath}/$dateTime.log"
    }

    private fun openNewLogFile() {
        val logFileName = createLogFileName()
        logFile = File(logFileName)

        try {
            val stream = FileOutputStream(logFile!!)
            //Add initial information
            if (mobileInformation != null) {
                stream.write("App package name: ${context.packageName}\n".toByteArray())
                stream.write("App version: ${mobileInformation.getAppVersion()}\n".toByteArray())
                stream.write("Mobile platform: Android\n".toByteArray())
                stream.write("Mobile OS version: ${mobileInformation.getMobileOsVersion()}\n".toByteArray())
                stream.write(
                    "Mobile name: ${mobileInformation.getMobileManufacture()} ${mobileInformation.getMobileModelName()}\n".toByteArray()
                )
                stream.write("TUTK SDK Version: ${mobileInformation.getTutkSdkVersion()}\n".toByteArray())
                stream.write("=========================================================\n".toByteArray())
            }
            outputStream = stream
        } catch (e: Exception) {
            Log.println(
                Log.WARN,
                label,
                e.stackTraceToString()
            )
        }
    }

    private fun ensureLogFile() {
        val curLogFile = logFile

        // Checking exists() on every call lets logging recover when the file is deleted from
        // outside: the old stream is closed before a new file replaces it.
        if (curLogFile == null || !curLogFile.exists()) {
            outputStream?.close()
            openNewLogFile()
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (message.isEmpty()) return

        // Must run before writing so that outputStream points at a file that still exists.
        ensureLogFile()

        if (t != null) {
            writeLine(priority, tag, t.stackTraceToString())
            return
        }

        writeLine(priority, tag, message)
    }
}
