/*
 * Builds and creates the folders where the app writes cloud snapshots, downloaded cloud videos,
 * general files and logs. Each path method creates its directory first. All of them except the
 * cloud video method return an empty string when mkdirs fails, so callers must check the result
 * before writing. Cloud video downloads go through MediaStore on Android 10 and later and through
 * a plain file stream before that. Both cases return the stream together with a file path in a
 * FileStream.
 */
package com.tutk.hestia.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.tutk.hestia.HestiaApplication
import timber.log.Timber
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StoragePathUtils {
    private const val TAG = "StoragePathUtils"
    /**
     * Fallback base that is used only when getExternalFilesDir returns null.
     */
    private val ROOT_PATH = Environment.getExternalStorageDirectory().path + "/Hausetopia"
    private const val LOG_PATH = "/log/"

    /**
     * outputStream can be null, since a content resolver may return no stream.
     */
    class FileStream(val outputStream: OutputStream?, val path: String)

    /**
     * Looks up the app_name string by name at runtime, so the result is whatever value the running
     * app's resources hold.
     */
    private fun getAppName(): String {
        val context = HestiaApplication.instance.applicationContext
        return context.getString(context.resources.getIdentifier("app_name", "string", context.packageName))
    }

    /**
     * For type Cloud Events and device Cam1 this gives DCIM/<app name>/Cloud Events/Cam1, a path
     * relative to shared storage.
     */
    private fun getRelativePath(type: String, devName: String): String {
        return Environment.DIRECTORY_DCIM + "/" + getAppName() + "/" + type + "/" + devName
    }

    fun getCloudSnapshotServerFilePath(udid: String, fileName: String): String {
        // Snapshots live in the app cache with one folder per udid.
        val path =
            HestiaApplication.instance.applicationContext.cacheDir.path + "/CloudSnapshot/$udid/"
        val snapshotFile = File(path)
        if (!snapshotFile.exists() && !snapshotFile.mkdirs()) {
            Timber.tag("VSaaS")
                .w("[getCloudSnapshotServerFilePath] mkdirs cloud server snapshot failed $path")
            return ""
        }
        return path + fileName
    }

    @Throws(FileNotFoundException::class)
    fun getCloudVideoLocalFilePath(
        deviceName: String,
        fileName: String,
    ): FileStream? {
        val context = HestiaApplication.instance.applicationContext
        val relativePath = getRelativePath("Cloud Events", deviceName)
        val path = Environment.getExternalStorageDirectory().path + "/" + relativePath + "/"
        val downloadPathFile = File(path)
        // A failed mkdirs is only logged here. Before Android 10 the FileOutputStream below then
        // throws FileNotFoundException.
        if (!downloadPathFile.exists() && !downloadPathFile.mkdirs()) {
            Timber.tag(TAG).e("mkdirs cloud local video failed $path")
        }
        val localPath = path + fileName
        // From Android 10 the file is registered through MediaStore, and the returned path is the
        // matching location under shared storage. A null result means the MediaStore insert
        // failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = getVideoInsertUri(fileName, relativePath) ?: return null
            return FileStream(context.contentResolver.openOutputStream(uri), localPath)
        } else {
            return FileStream(FileOutputStream(localPath), localPath)
        }
    }

    /**
     * Get a file path under the external files directory
     */
    fun getTargetFilePath(parentPath: String, name: String?): String {
        val path: String = (HestiaApplication.instance.applicationContext.getExternalFilesDir(null)?.path
            ?: ROOT_PATH) + File.separator + parentPath + File.separator
        val fileRes = File(path)
        if (!fileRes.exists() && !fileRes.mkdirs()) {
            Timber.tag(TAG).e("mkdirs target failed $path")
            return ""
        }
        return "$path$name"
    }

    /**
     * Get log path
     */
    fun getLogFilePath(): String {
        val path: String =
            ((HestiaApplication.instance.applicationContext.getExternalFilesDir(null)?.path
                ?: ROOT_PATH) + LOG_PATH)
        val fileRes = File(path)
        if (!fileRes.exists() && !fileRes.mkdirs()) {
            Timber.tag(TAG).e("mkdirs log failed $path")
            return ""
        }
        // The file is named by the current time to the second, so two calls within the same second
        // return the same file name.
        return "${path}log_${parseDateString(System.currentTimeMillis())}.txt"
    }

    /**
     * Adds a video row whose display name and description are the file name and whose
     * RELATIVE_PATH puts it in the given DCIM folder. RELATIVE_PATH needs Android 10, which its
     * caller checks before calling.
     */
    private fun getVideoInsertUri(imageName: String, relativePath: String): Uri? {
        val contentResolver = HestiaApplication.instance.applicationContext.contentResolver
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
        values.put(MediaStore.Images.Media.DESCRIPTION, imageName)
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)

        return contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    private fun parseDateString(time: Long): String {
        // SimpleDateFormat keeps mutable state, so a new formatter per call keeps concurrent
        // callers from sharing one.
        val sdf = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault())
        return sdf.format(Date(time))
    }
}
