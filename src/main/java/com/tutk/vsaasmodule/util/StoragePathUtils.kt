/*
 * Builds storage paths and output streams for downloads, recordings, logs, snapshots and cloud
 * media. One group of methods works under the app's own external files folders, falling back to
 * ROOT_PATH when that folder is unavailable; these create the folder and return a path string, or
 * "" if mkdirs fails. The other group targets the shared Movies and Pictures folders. On API 29
 * and above these insert a MediaStore row through getImageInsertUri or getVideoInsertUri and open
 * a content-resolver stream; below 29 they open a FileOutputStream at the built path, and either
 * way the result is wrapped in FileStream. Generated file names come from parseDateString at
 * second resolution, so two calls within the same second produce the same name.
 */
package com.tutk.vsaasmodule.util

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.tutk.vsaasmodule.base.AppContextProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StoragePathUtils {
    private const val TAG = "StoragePathUtils"

    /*************
     * 存储根目录
     ************/
    private val ROOT_PATH = "${Environment.getExternalStorageDirectory().path}/Hausetopia"

    /**
     * Pairs the stream the caller writes into with the built path string; on API 29+ the path is
     * computed separately from the MediaStore URI the stream was opened on.
     */
    class FileStream(
        val outputStream: OutputStream?,
        val path: String
    )

    /*************
     * 下载文件
     ************/
    fun getDownloadFilePath(udid: String, name: String): String {
        /**
         * getExternalFilesDir returns null when the storage is not available, hence the ROOT_PATH
         * fallback; e.g. udid "X" and name "a.bin" give "<files>/Download/X/a.bin".
         */
        var path = AppContextProvider.mAppContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path ?: ROOT_PATH
        path += "${File.separator}$udid${File.separator}"
        val file = File(path)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs download failed $path")
                // An empty string is the only failure signal, so callers must check for it before
                // opening the path.
                return ""
            }
        }
        return "$path$name"
    }

    /*************
     * 录影文件
     ************/
    private const val RECORD_PATH = "/record/"

    /**
     * Below API 29 the FileOutputStream constructor throws this when the file cannot be created;
     * openOutputStream can also throw it.
     */
    @Throws(FileNotFoundException::class)
    fun getRecordFilePath(udid: String): FileStream? {
        // The same relative folder, e.g. "Movies/record/", is used both to build the absolute path
        // and as the MediaStore RELATIVE_PATH; the udid is only part of the absolute path, not of
        // RELATIVE_PATH.
        val cloudPath = Environment.DIRECTORY_MOVIES + RECORD_PATH
        val name = parseDateString(System.currentTimeMillis())
        val path = Environment.getExternalStorageDirectory().path
        // With storage root "/storage/emulated/0" and udid "X" this is
        // "/storage/emulated/0/Movies/record/X/".
        val outputPath = "$path${File.separator}$cloudPath$udid${File.separator}"
        val file = File(outputPath)
        if (!file.exists()) {
            // Unlike the private-folder methods, a failed mkdirs here is only logged and the
            // method continues.
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs record failed $outputPath")
            }
        }
        val fullPath = "$outputPath$name.mp4"
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The display name is the bare timestamp without ".mp4"; if insert returns null the
            // whole method returns null.
            val uri = getVideoInsertUri(name, cloudPath)
            FileStream(
                AppContextProvider.mAppContext.contentResolver.openOutputStream(uri ?: return null), fullPath
            )
        } else {
            // Below API 29 the stream is a plain file at fullPath, so outputStream is never null
            // on this branch.
            FileStream(FileOutputStream(fullPath), fullPath)
        }
    }

    /**
     * Returns only a path inside the app's own Movies folder; no MediaStore row is created and the
     * caller opens the file itself.
     */
    fun getRecordPrivateFilePath(
        udid: String
    ): String {
        var path = AppContextProvider.mAppContext.
        getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.path ?: ROOT_PATH
        path += "$RECORD_PATH$udid${File.separator}"
        val file = File(path)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs record failed $path")
                return ""
            }
        }
        // File name follows "yyyy-MM-dd_HH-mm-ss.mp4".
        return "$path${parseDateString(System.currentTimeMillis())}.mp4"
    }

    /*************
     * APP Log
     ************/
    private const val LOG_PATH = "/log/"

    /**
     * Log files go to "<files>/log/" at the root of the app's external files folder.
     */
    fun getLogFilePath(): String {
        var path = AppContextProvider.mAppContext.getExternalFilesDir(null)?.path ?: ROOT_PATH
        path += LOG_PATH
        val file = File(path)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs log failed $path")
                return ""
            }
        }
        // Each call names a new "log_<timestamp>.txt", so a caller that wants one file per session
        // must keep the returned path.
        return "$path" + "log_${parseDateString(System.currentTimeMillis())}.txt"
    }

    /*************
     * 快照文件
     ************/
    private const val SNAPSHOT_PATH = "/snapshot/"

    fun getSnapshotFilePath(udid: String): FileStream? {
        val cloudPath = Environment.DIRECTORY_PICTURES + SNAPSHOT_PATH
        val name = parseDateString(System.currentTimeMillis())
        val path = Environment.getExternalStorageDirectory().path
        // No trailing separator here; it is added when fullPath is built below.
        val outputPath = "$path${File.separator}$cloudPath$udid"
        val file = File(outputPath)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs snapshot failed $outputPath")
            }
        }
        // The extension differs by API level only in this path string; the MediaStore display name
        // passed below has no extension.
        val fullPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            "$outputPath${File.separator}$name.jpg"
        } else {
            "$outputPath${File.separator}$name.png"
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A null URI from insert makes the method return null instead of a FileStream.
            val uri = getImageInsertUri(name, cloudPath)
            FileStream(
                AppContextProvider.mAppContext.contentResolver.openOutputStream(uri ?: return null), fullPath
            )
        } else {
            FileStream(FileOutputStream(fullPath), fullPath)
        }
    }

    /*************
     * 事件快照文件
     ************/
    private const val EVENT_PATH = "/event/"

    /**
     * The file name comes from the caller, so the same name for the same udid always maps to the
     * same path.
     */
    fun getEventSnapshotFilePath(udid: String, name: String): String {
        var path = AppContextProvider.mAppContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path ?: ROOT_PATH
        path += "$EVENT_PATH$udid${File.separator}"
        val file = File(path)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs event snapshot failed $path")
                return ""
            }
        }
        return "$path$name"
    }

    /*************
     * 云端快照文件
     ************/
    private const val CLOUD_PATH = "/cloud/"

    /**
     * Same layout as the event folder but under "/cloud/"; the caller supplies the name.
     */
    fun getCloudSnapshotServerFilePath(udid: String, name: String): String {
        var path = AppContextProvider.mAppContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path ?: ROOT_PATH
        path += "$CLOUD_PATH$udid${File.separator}"
        val file = File(path)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs cloud server snapshot failed $path")
                return ""
            }
        }
        return "$path$name"
    }

    /*************
     * 云端快照文件保存另存
     ************/
    private const val CLOUD_SNAPSHOT_PATH = "/cloudSnapshot/"

    /**
     * Works like getSnapshotFilePath in the "Pictures/cloudSnapshot/" folder, with the separator
     * already in outputPath.
     */
    fun getCloudSnapshotLocalFilePath(udid: String): FileStream? {
        val cloudPath = Environment.DIRECTORY_PICTURES + CLOUD_SNAPSHOT_PATH
        val name = parseDateString(System.currentTimeMillis())
        val path = Environment.getExternalStorageDirectory().path
        val outputPath = "$path${File.separator}$cloudPath$udid${File.separator}"
        val file = File(outputPath)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs cloud local snapshot failed $outputPath")
            }
        }
        val fullPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            "$outputPath$name.jpg"
        } else {
            "$outputPath$name.png"
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = getImageInsertUri(name, cloudPath)
            FileStream(
                AppContextProvider.mAppContext.contentResolver.openOutputStream(uri ?: return null), fullPath)
        } else {
            FileStream(FileOutputStream(fullPath), fullPath)
        }
    }

    /*************
     * 云端video本地另存or获取文件
     ************/
    private const val CLOUD_VIDEO_PATH = "/cloudVideo/"

    @Throws(FileNotFoundException::class)
    fun getCloudVideoLocalFilePath(udid: String, fileName: String): FileStream? {
        val cloudPath = Environment.DIRECTORY_MOVIES + CLOUD_VIDEO_PATH
        val path = Environment.getExternalStorageDirectory().path
        val outputPath = "$path${File.separator}$cloudPath$udid${File.separator}"
        val file = File(outputPath)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs cloud local video failed $outputPath")
            }
        }
        val fullPath = "$outputPath$fileName"

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = getVideoInsertUri(fileName, cloudPath)
            FileStream(
                AppContextProvider.mAppContext.contentResolver.openOutputStream(uri ?: return null), fullPath)
        } else {
            FileStream(FileOutputStream(fullPath), fullPath)
        }
    }

    /*************
     * 根据传入目录名，获取文件名
     ************/
    fun getTargetFilePath(parentPath: String, name: String?): String {
        // parentPath is placed directly under the app's external files root; e.g. parentPath "tmp"
        // with name "a.txt" gives "<files>/tmp/a.txt".
        var path = AppContextProvider.mAppContext.getExternalFilesDir(null)?.path ?: ROOT_PATH
        path += "${File.separator}$parentPath${File.separator}"
        val file = File(path)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                VsaasLogUtils.e(TAG, " mkdirs target failed $path")
                return ""
            }
        }
        return "$path$name"
    }

    /**
     * A new SimpleDateFormat per call avoids sharing one, since that class is not thread-safe.
     */
    private fun parseDateString(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(
            Date(
                time
            )
        )
    }

    /**
     * Inserts a row into the external images collection with the given RELATIVE_PATH and returns
     * its URI, or null when the resolver rejects the insert.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getImageInsertUri(imageName: String, relativePath: String): Uri? {
        val insertValues = ContentValues()
        insertValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
        insertValues.put(MediaStore.Images.Media.DESCRIPTION, imageName)
        insertValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
        val insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return AppContextProvider.mAppContext.contentResolver.insert(insertUri, insertValues)
    }

    /**
     * Video counterpart of getImageInsertUri, writing the same three columns into the external
     * video collection.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getVideoInsertUri(imageName: String, relativePath: String): Uri? {
        val insertValues = ContentValues()
        insertValues.put(MediaStore.Video.Media.DISPLAY_NAME, imageName)
        insertValues.put(MediaStore.Video.Media.DESCRIPTION, imageName)
        insertValues.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath)
        val insertUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        return AppContextProvider.mAppContext.contentResolver.insert(insertUri, insertValues)
    }
}
