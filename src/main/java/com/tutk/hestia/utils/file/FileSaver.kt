/*
 * Saves images and videos into app-private external storage or the shared gallery, and builds the
 * folders, files and content Uris that this needs. The public save methods wrap the work in RxJava
 * Single or Completable sources that first run PermissionChecker.checkAvailableLocalStorage, then
 * branch on Android version. From Q on, a MediaStore record gets a RELATIVE_PATH of DCIM/<app
 * name>/<folder>. Before Q, an absolute folder under external DCIM is created and put in the DATA
 * column, and insertion is skipped when that file already exists. Every gallery save ends in a
 * copyFileToUri overload, which inserts the record and, in one overload, streams the bytes into
 * it; the getSaving* methods only reserve an empty record that a caller can fill later, for
 * example with copyTmpFileToMedia or saveImageFileFromBitmap.
 */
package com.tutk.hestia.utils.file

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Environment
import android.provider.MediaStore
import android.util.Size

import androidx.core.content.FileProvider

import com.tutk.hausetopia.android.R
import com.tutk.hestia.utils.PermissionChecker

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps no mutable state of its own; each method works only from its arguments, the Context and
 * the constants below.
 */
object FileSaver {
    private const val TAG = "FileSaver"
    /**
     * Wildcard MIME types stored as the MIME_TYPE column of every image or video record this
     * object inserts.
     */
    const val MIME_TYPE_IMAGE = "image/*"
    const val MIME_TYPE_VIDEO = "video/*"

    /**
     * Folder names under app-private DCIM; getSnapshotRelativeDic and getEventSnapshotRelativeDic
     * build paths inside them, and removeSnapshots deletes both trees.
     */
    private const val KEY_SNAPSHOT = "Snapshot"
    private const val KEY_EVENT_SNAPSHOT = "Event Snapshot"

    /**
     * Each builder returns "<category>/<deviceName>", e.g. getRecordRelativeDic("Cam1") gives
     * "Record/Cam1"; getPrivatePhotoFile splits such a value on the separator into nested folders.
     */
    fun getCloudEventRelativeDic(deviceName: String): String {
        return "Cloud Events/$deviceName"
    }

    fun getRecordRelativeDic(deviceName: String): String {
        return "Record/$deviceName"
    }

    fun getSnapshotRelativeDic(deviceName: String): String {
        return "$KEY_SNAPSHOT/$deviceName"
    }

    fun getEventSnapshotRelativeDic(deviceName: String): String {
        return "$KEY_EVENT_SNAPSHOT/$deviceName"
    }

    /**
     * Deletes both snapshot trees with everything inside them; the files under Cloud Events and
     * Record are left untouched.
     */
    fun removeSnapshots(context: Context) {
        File(
            context.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath,
            KEY_SNAPSHOT
        ).deleteRecursively()

        File(
            context.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath,
            KEY_EVENT_SNAPSHOT
        ).deleteRecursively()
    }

    /**
     * Stored in local private storage
     */
    fun saveImageFilePrivate(
        context: Context,
        udid: String,
        data: InputStream?,
        fileName: String
    ): Single<Uri> {
        // Emits the FileProvider content Uri of the written file, not its path; onError is emitted
        // when the storage check fails, when the file cannot be prepared, or when the copy throws.
        return Single.create { emitter ->
            if (PermissionChecker.checkAvailableLocalStorage()) {
                val fileWithUri = getCreateImageFile(context, udid, fileName)
                if (fileWithUri != null) {
                    // Only the folders exist at this point; opening the stream creates or
                    // truncates the file itself.
                    val output = FileOutputStream(fileWithUri.first)
                    val buffer = ByteArray(1024)
                    try {
                        while (true) {
                            // A null input stream reads as -1 straight away, so an empty file is
                            // written and success is still emitted.
                            val n = data?.read(buffer) ?: -1
                            if (n == -1) break
                            output.write(buffer, 0, n)
                        }
                        output.flush()
                        emitter.onSuccess(fileWithUri.second)
                    } catch (e: Exception) {
                        emitter.onError(e)
                    } finally {
                        // Both streams are closed on success and on failure, so the caller must
                        // not reuse data after subscribing.
                        output.close()
                        data?.close()
                    }

                } else {
                    emitter.onError(Throwable("uri is null"))
                }

            } else {
                emitter.onError(Throwable("Storage is filled"))
            }
        }
    }

    /**
     * Pairs the private DCIM file with a content Uri under the authority from
     * R.string.provider_author; an IOException gives null, but only the folders are created and
     * the file itself is not. Other exceptions, such as one from FileProvider, are not caught
     * here.
     */
    fun getCreateImageFile(context: Context, udid: String, fileName: String): Pair<File, Uri>? {
        var file: File? = null
        try {
            file = getPrivatePhotoFile(
                context,
                udid,
                fileName = fileName
            )

        } catch (e: IOException) {
        }
        return if (file != null) {
            (Pair(
                file,
                FileProvider.getUriForFile(
                    context, context.getString(R.string.provider_author),
                    file
                )
            ))
        } else null
    }

    /**
     * Returns the absolute path of a new, not yet created audio file under app-private
     * Ringtones/<udid>, or null when the storage check fails or an IOException occurs.
     */
    fun getCreateAudioFile(context: Context, udid: String, fileFormat: String): String? {
        return if (PermissionChecker.checkAvailableLocalStorage()) {
            var file: File? = null
            try {
                file = getAudioFile(
                    context, udid, fileFormat
                )
            } catch (e: IOException) {
            }
            if (file != null) (file.absolutePath) else null
        } else null
    }

    /**
     * The folder is created if needed; the file is named by the current time in yyyyMMdd_HHmmss
     * form plus the extension.
     */
    private fun getAudioFile(context: Context, udid: String, fileFormat: String): File {
        val saveBaseDir = (context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES))
        var saveDir = File(saveBaseDir, udid)
        if (!saveDir.exists()) {
            saveDir.mkdirs()
        }
        // With an empty fileFormat the folder path itself is returned rather than a file inside
        // it.
        if (fileFormat.isNotEmpty()) {
            val timeStamp = SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
            ).format(Date())
            saveDir = File(saveDir, "$timeStamp.$fileFormat")
        }
        return saveDir
    }

    /**
     * Only names with exactly one dot are accepted: "clip.mp4" becomes prefix "clip" and suffix
     * ".mp4", while "clip" or "a.b.mp4" return null. createTempFile needs a prefix of at least
     * three characters and otherwise throws IllegalArgumentException, which this catch does not
     * handle.
     */
    fun getCreateTmpFile(context: Context, fileName: String): String? {
        val file = try {
            val prefixAndSuffix = fileName.split(".")
            if (prefixAndSuffix.size == 2) {
                getPhotoFileTmp(
                    context,
                    prefixAndSuffix[0],
                    ".${prefixAndSuffix[1]}"
                )

            } else {
                null
            }
        } catch (e: IOException) {
            null
        }
        return if (file != null) (file.absolutePath) else null
    }

    @Throws(IOException::class)
    private fun getPhotoFileTmp(context: Context, prefix: String, suffix: String): File {
        val storeDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
        // Creates an empty file whose name has generated characters between prefix and suffix;
        // when the external DCIM folder is unavailable (null), createTempFile falls back to the
        // system temp folder.
        return File.createTempFile(
            prefix,
            suffix,
            storeDir
        )
    }

    /**
     * Names the file "<timestamp>_tmp" with a .jpg suffix, using the default-locale formatter.
     */
    @Throws(IOException::class)
    private fun getPhotoFileTmp(context: Context): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "${timeStamp}_tmp"

        return getPhotoFileTmp(context, imageFileName, ".jpg")
    }

    @Throws(IOException::class)
    private fun getPrivatePhotoFile(context: Context, udid: String, fileName: String): File {
        val saveBaseDir = (context.getExternalFilesDir(Environment.DIRECTORY_DCIM))
        var saveDir = saveBaseDir
        // Each separator-delimited part becomes one nested folder, e.g. udid "Snapshot/Cam1"
        // creates DCIM/Snapshot and then DCIM/Snapshot/Cam1 under app-private storage.
        val dirArray = udid.split(File.separator)
        for (dir in dirArray) {
            saveDir = File(saveDir, dir)
            if (!saveDir.exists())
                saveDir.mkdirs()
        }
        // Only the File object is returned; the file is written later by the caller's stream.
        return File(saveDir, fileName)
    }

    /**
     * Builds the same path shape as getPrivatePhotoFile but creates no folders, so it is safe to
     * call only for lookups.
     */
    fun getPrivatePhotoFilePath(context: Context, dicName: String, fileName: String): String {
        val saveBaseDir = (context.getExternalFilesDir(Environment.DIRECTORY_DCIM))
        return "${saveBaseDir?.absolutePath}${File.separator}$dicName${File.separator}$fileName"
    }

    /**
     * Existence check only; it has no side effects on storage.
     */
    fun isPrivatePhotoFileExist(context: Context, dicName: String, fileName: String): Boolean {
        return File(getPrivatePhotoFilePath(context, dicName, fileName)).exists()
    }

    /**
     * Public image save: the version branch picks the RELATIVE_PATH variant on Q and above, or the
     * DATA-path variant below Q; IOException from either branch becomes onError.
     */
    fun saveImageFile(
        context: Context,
        udid: String,
        data: InputStream?,
        fileName: String
    ): Single<Uri> {
        return Single.create { emitter ->
            if (PermissionChecker.checkAvailableLocalStorage()) {
                try {
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveImageFileQ(context, data, MIME_TYPE_IMAGE, udid, fileName)
                    } else {
                        saveImageFile(context, data, MIME_TYPE_IMAGE, udid, fileName)
                    }
                    if (uri != null) {
                        emitter.onSuccess(uri)
                    } else {
                        emitter.onError(Throwable("uri is null"))
                    }
                } catch (e: IOException) {
                    emitter.onError(e)
                }
            } else {
                emitter.onError(Throwable("Storage is filled"))
            }
        }
    }

    /**
     * Before Q, the record stores an absolute path of <external storage>/DCIM/<app
     * name>/<relativeLocation>/<displayName>.
     */
    @Throws(IOException::class)
    private fun saveImageFile(
        context: Context,
        data: InputStream?,
        mimeType: String,
        relativeLocation: String,
        displayName: String
    ): Uri {
        val filePath = (getGalleryRelativePath(
            context,
            relativeLocation
        ).absolutePath + File.separator + displayName)
        val imageDetails = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.DATA, filePath)
        }
        // If that file already exists, nothing is inserted or copied and a bare path Uri with no
        // scheme is returned; removeFile handles such Uris through their path.
        return if (!FileSearcher.isFileExist(context, Uri.parse(filePath))) {
            copyFileToUri(
                context,
                imageDetails,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                data
            )
        } else {
            Uri.parse(filePath)
        }
    }

    /**
     * Example: dicName "Record/Cam1" yields <external storage>/DCIM/<app name>/Record/Cam1, and an
     * empty dicName yields <external storage>/DCIM/<app name>; missing folders are created.
     */
    fun getGalleryRelativePath(ctx: Context, dicName: String): File {
        val gallery = File(
            "${
                Environment.getExternalStorageDirectory().absolutePath
            }${File.separator}${Environment.DIRECTORY_DCIM}${File.separator}${getAppName(
                ctx
            )}${if (dicName.isNotEmpty()) "${File.separator}$dicName" else ""}"
        )
        if (!gallery.exists()) {
            gallery.mkdirs()
        }
        return gallery
    }

    /**
     * On Q and above, no existence check is done; MediaStore places the file from RELATIVE_PATH
     * and the bytes are streamed in by copyFileToUri.
     */
    private fun saveImageFileQ(
        context: Context,
        data: InputStream?,
        mimeType: String,
        folderName: String,
        displayName: String
    ): Uri {

        val folderPath = getGalleryRelativePathQ(context, folderName)

        val imageDetails = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.RELATIVE_PATH, folderPath)
        }

        return copyFileToUri(
            context,
            imageDetails,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            data
        )
    }

    /**
     * Same layout as getGalleryRelativePath but relative to the storage root and without touching
     * disk, e.g. "DCIM/<app name>/Record/Cam1".
     */
    fun getGalleryRelativePathQ(context: Context, dicName: String): String {
        return "${Environment.DIRECTORY_DCIM}${File.separator}${getAppName(
            context
        )}${if (dicName.isNotEmpty()) "${File.separator}$dicName" else ""}"
    }

    /**
     * The app name from resources serves as the gallery folder and as the album and artist of
     * saved videos.
     */
    private fun getAppName(context: Context): String {
        return context.resources.getString(R.string.app_name)
    }

    /**
     * Common method for copying a file.
     *
     * Inserts a new MediaStore record and writes the content of [data] into it.
     *
     * @param context A [Context] for file operations.
     * @param contentValues Metadata for this file.
     * @param contentUri [Uri] of the collection in which the file belongs.
     * @param data [InputStream] to copy
     */
    @Throws(IOException::class)
    private fun copyFileToUri(
        context: Context,
        contentValues: ContentValues,
        contentUri: Uri,
        data: InputStream?
    ): Uri {
        val resolver = context.contentResolver
        var stream: OutputStream? = null
        var uri: Uri? = null
        try {
            // The record must be inserted first, because its returned Uri is what the output
            // stream is opened on.
            uri = resolver.insert(contentUri, contentValues)
                ?: throw IOException("Failed to create new MediaStore record.")

            val buffer = ByteArray(1024)
            stream = resolver.openOutputStream(uri)

            // openOutputStream can return null, which is turned into an IOException so the cleanup
            // below also runs.
            stream ?: throw IOException("Failed to get output stream.")
            while (true) {
                // A null data stream ends the loop at once and leaves the new record empty while
                // still returning its Uri.
                val n = data?.read(buffer) ?: -1
                if (n == -1) break
                stream.write(buffer, 0, n)
            }
            stream.flush()
            return uri
        } catch (e: IOException) {
            // Don't leave an orphan entry in the MediaStore
            uri?.let { orphanUri ->
                // Don't let anyone else see our garbage.
                resolver.delete(orphanUri, null, null)
            }
            // The exception is rethrown after cleanup so the calling Single turns it into onError.
            throw e
        } finally {
            // The input stream is closed on every path, so ownership of data passes to this
            // method.
            stream?.close()
            data?.close()
        }
    }

    /**
     * Runs removeFile for each Uri and completes once all of them have completed; by RxJava's
     * default for flatMapCompletable, the first error ends the whole Completable.
     */
    fun removeFiles(context: Context, photo: List<Uri>): Completable {
        return Observable.fromIterable(photo)
            .flatMapCompletable {
                removeFile(context, it)
            }
    }

    /**
     * Content Uris are deleted through the resolver; any other Uri is treated as a file path,
     * mapped to a MediaStore Uri when FileSearcher finds one, and otherwise deleted straight from
     * disk. A null or empty path does nothing, and delete results are ignored, so this completes
     * whether or not anything was removed.
     */
    fun removeFile(context: Context, uri: Uri): Completable {
        return Completable.create { emitter ->
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                context.contentResolver.delete(uri, null, null)
            } else {
                uri.path?.let { path ->
                    if (path.isNotEmpty()) {
                        // This local uri shadows the parameter and holds the MediaStore record
                        // found for the path, if any.
                        val uri = FileSearcher.filePathToContentUri(context, path)
                        if (uri != null) {
                            context.contentResolver.delete(uri, null, null)
                        } else {
                            val file = File(path)
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                    }
                }
            }

            emitter.onComplete()

        }
    }

    /**
     * Video counterpart of saveImageFile, with the same storage check, version branch and error
     * mapping.
     */
    fun saveVideoFile(
        context: Context,
        udid: String,
        data: InputStream?,
        fileName: String
    ): Single<Uri> {
        return Single.create { emitter ->
            if (PermissionChecker.checkAvailableLocalStorage()) {
                try {
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveVideoFileQ(context, data, MIME_TYPE_VIDEO, udid, fileName)
                    } else {
                        saveVideoFile(context, data, MIME_TYPE_VIDEO, udid, fileName)
                    }

                    if (uri != null) {
                        emitter.onSuccess(uri)
                    } else {
                        emitter.onError(Throwable("uri is null"))
                    }
                } catch (e: IOException) {
                    emitter.onError(e)
                }
            } else {
                emitter.onError(Throwable("Storage is filled"))
            }
        }


    }

    /**
     * On Q and above, album and artist are set to the app name and SIZE starts at 0 before the
     * bytes are copied in.
     */
    @Throws(IOException::class)
    private fun saveVideoFileQ(
        context: Context,
        data: InputStream?,
        mimeType: String,
        folderName: String,
        displayName: String
    ): Uri {
        val folderPath = getGalleryRelativePathQ(context, folderName)

        val videoDetails = ContentValues(8).apply {
            put(MediaStore.Video.Media.TITLE, "")
            put(MediaStore.Video.Media.ALBUM, getAppName(context))
            put(MediaStore.Video.Media.ARTIST, getAppName(context))
            put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            put(MediaStore.Video.Media.RELATIVE_PATH, folderPath)
            put(MediaStore.Video.Media.SIZE, 0)
        }
        return copyFileToUri(
            context,
            videoDetails,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            data
        )
    }

    /**
     * Before Q, an existing file at the computed path short-circuits to a bare path Uri, as in the
     * image variant.
     */
    @Throws(IOException::class)
    private fun saveVideoFile(
        context: Context,
        data: InputStream?,
        mimeType: String,
        relativeLocation: String,
        displayName: String
    ): Uri {
        val filePath = getGalleryRelativePath(
            context,
            relativeLocation
        ).absolutePath + File.separator + displayName

        val videoDetails = ContentValues(8).apply {
            put(MediaStore.Video.Media.TITLE, "")
            put(MediaStore.Video.Media.ALBUM, getAppName(context))
            put(MediaStore.Video.Media.ARTIST, getAppName(context))
            put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            put(MediaStore.Video.Media.DATA, filePath)
            put(MediaStore.Video.Media.SIZE, 0)
        }
        return if (!FileSearcher.isFileExist(context, Uri.parse(filePath))) {
            copyFileToUri(
                context,
                videoDetails,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                data
            )
        } else {
            Uri.parse(filePath)
        }
    }

    /**
     * Synchronous: reserves an empty image record and returns its Uri for the caller to write
     * into, or null when the storage check fails or an IOException occurs. Below Q, an existing
     * file gives its bare path Uri instead.
     */
    fun getSavingImageFile(context: Context, udid: String, fileName: String): Uri? {
        return if (PermissionChecker.checkAvailableLocalStorage()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveImageFileQ(
                        context,
                        udid,
                        fileName
                    )
                } else {
                    saveImageFile(
                        context,
                        udid,
                        fileName
                    )
                }
            } catch (e: IOException) {
                null
            }
        } else {
            null
        }
    }

    /**
     * Same path and existence logic as the stream-taking overload, but the record is only inserted
     * and no bytes are written.
     */
    @Throws(IOException::class)
    private fun saveImageFile(context: Context, relativeLocation: String, displayName: String): Uri {
        val filePath = getGalleryRelativePath(
            context,
            relativeLocation
        ).absolutePath + File.separator + displayName

        val videoDetails = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE_IMAGE)
            put(MediaStore.Images.Media.DATA, filePath)

        }
        return if (!FileSearcher.isFileExist(context, Uri.parse(filePath))) {
            copyFileToUri(context,
                videoDetails,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI )
        } else {
            Uri.parse(filePath)
        }
    }

    @Throws(IOException::class)
    private fun saveImageFileQ(context: Context, folderName: String, displayName: String): Uri {
        val folderPath = getGalleryRelativePathQ(context, folderName)

        val videoDetails = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE_IMAGE)
            put(MediaStore.Images.Media.RELATIVE_PATH, folderPath)

        }
        return copyFileToUri(context,
            videoDetails,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI )
    }

    /**
     * Insert-only variant: the returned Uri points to an empty record that the caller must fill.
     */
    @Throws(IOException::class)
    private fun copyFileToUri(
        context: Context,
        contentValues: ContentValues,
        contentUri: Uri
    ): Uri {
        val resolver = context.contentResolver
        var uri: Uri? = null
        try {
            uri = resolver.insert(contentUri, contentValues)
                ?: throw IOException("Failed to create new MediaStore record.")

            return uri
        } catch (e: IOException) {
            // Don't leave an orphan entry in the MediaStore
            uri?.let { orphanUri ->
                // Don't let anyone else see our garbage.
                resolver.delete(orphanUri, null, null)
            }
            throw e
        } }

    /**
     * Video counterpart of getSavingImageFile: it returns the reserved record's Uri, or null.
     */
    fun getSavingVideoFile(context: Context, udid: String, fileName: String): Uri? {
        return if (PermissionChecker.checkAvailableLocalStorage()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveVideoFileQ(
                        context,
                        udid,
                        fileName
                    )
                } else {
                    saveVideoFile(
                        context,
                        udid,
                        fileName
                    )
                }
            } catch (e: IOException) {
                null
            }
        } else {
            null
        }
    }

    @Throws(IOException::class)
    private fun saveVideoFileQ(context: Context, folderName: String, displayName: String): Uri {
        val folderPath = getGalleryRelativePathQ(context, folderName)

        val videoDetails = ContentValues(8).apply {
            put(MediaStore.Video.Media.TITLE, "")
            put(MediaStore.Video.Media.ALBUM, getAppName(context))
            put(MediaStore.Video.Media.ARTIST, getAppName(context))
            put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Video.Media.MIME_TYPE, MIME_TYPE_VIDEO)
            put(MediaStore.Video.Media.RELATIVE_PATH, folderPath)
            put(MediaStore.Video.Media.SIZE, 0)
        }
        return copyFileToUri(context,
            videoDetails,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
    }

    @Throws(IOException::class)
    private fun saveVideoFile(context: Context, relativeLocation: String, displayName: String): Uri {
        val filePath = getGalleryRelativePath(
            context,
            relativeLocation
        ).absolutePath + File.separator + displayName

        val videoDetails = ContentValues(8).apply {
            put(MediaStore.Video.Media.TITLE, "")
            put(MediaStore.Video.Media.ALBUM, getAppName(context))
            put(MediaStore.Video.Media.ARTIST, getAppName(context))
            put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Video.Media.MIME_TYPE, MIME_TYPE_VIDEO)
            put(MediaStore.Video.Media.DATA, filePath)
            put(MediaStore.Video.Media.SIZE, 0)
        }
        return if (!FileSearcher.isFileExist(context, Uri.parse(filePath))) {
            copyFileToUri(context,
                videoDetails,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        } else {
            Uri.parse(filePath)
        }
    }

    /**
     * Copies a temp file into an already reserved record, then checks the result by building a
     * thumbnail. On failure, both the record and the temp file are deleted and an error is
     * emitted; on success, only the temp file is deleted. A missing temp file makes
     * FileInputStream throw, and Completable.create turns that into onError.
     */
    fun copyTmpFileToMedia(context: Context, tmpPath: String, contentUri: Uri): Completable {

        return Completable.create { emitter ->
            val inputStream = FileInputStream(tmpPath)
            val outputStream = context.contentResolver.openOutputStream(contentUri)
            inputStream.use { input ->
                outputStream.use { output ->
                    if (output != null) {
                        // Copies in 8192-byte chunks; if openOutputStream returned null, no bytes
                        // are copied and the thumbnail check below decides the outcome.
                        val size = 1024 * 8
                        val buffer = ByteArray(size)
                        while (true) {
                            val bytes: Int = input.read(buffer)
                            // read returns -1 at end of file, so the copy stops there.
                            if (bytes <= 0) break
                            output.write(buffer, 0, bytes)
                        }

                        output.flush()
                    }
                }
            }
            // A null thumbnail is taken to mean the written content is not a readable video.
            if (createVideoThumbnail(context, contentUri) == null) {
                context.contentResolver.delete(contentUri, null, null)
                File(tmpPath).delete()
                emitter.onError(Throwable())
            } else {
                File(tmpPath).delete()
                emitter.onComplete()
            }

        }
    }

    /**
     * On Q and above, the resolver's loadThumbnail is asked for a 533×300 bitmap, and an
     * IOException maps to null; below Q, the Uri is resolved to a file path and a MICRO_KIND
     * thumbnail is made from it.
     */
    fun createVideoThumbnail(context: Context, contentUri: Uri): Bitmap? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                context.contentResolver.loadThumbnail(
                contentUri, Size(533, 300), CancellationSignal())
            } catch (e: IOException) {
                null
            }

        } else {
            ThumbnailUtils.createVideoThumbnail(
                FileSearcher.fileContentUriToPath(context, contentUri),
                MediaStore.Video.Thumbnails.MICRO_KIND
            )
        }
    }

    /**
     * A null or recycled bitmap fails at once without opening a stream; otherwise the output
     * stream for savingUri is handed to saveImageFromBitmap, which also closes it.
     */
    fun saveImageFileFromBitmap(bitmap: Bitmap?, contextResolver: ContentResolver, savingUri: Uri,
                                quality: Int? = null): Completable {
        return Completable.create { emitter ->
            if (bitmap == null || bitmap.isRecycled) {
                emitter.onError(Exception("bitmap is null"))
                return@create
            }
            val output: OutputStream? = contextResolver.openOutputStream(savingUri)
            if (saveImageFromBitmap(bitmap, output, quality)) {
                emitter.onComplete()
            } else {
                emitter.onError(Exception("save snapshot failed is null"))
            }
        }

    }

    /**
     * File variant; if the file cannot be opened, FileOutputStream throws and Completable.create
     * reports it through onError.
     */
    fun saveImageFileFromBitmap(bitmap: Bitmap?, file: File, quality: Int? = null): Completable {
        return Completable.create { emitter ->
            if (bitmap == null || bitmap.isRecycled) {
                emitter.onError(Exception("bitmap is null"))
                return@create
            }
            val output: OutputStream? = FileOutputStream(file)
            if (saveImageFromBitmap(bitmap, output, quality)) {
                emitter.onComplete()
            } else {
                emitter.onError(Exception("save snapshot failed is null"))
            }
        }

    }

    private fun saveImageFromBitmap(bitmap: Bitmap, output: OutputStream?, quality: Int?): Boolean {
        return try {
            // A quality passed by the caller is used unchanged; only when it is null does the loop
            // lower quality from 100.
            var val_quality = quality ?: 100
            // Quality drops by 5 while byteCount times quality/100 exceeds 1200000, and never goes
            // below 10. Example: byteCount 4000000 gives 4000000 at 100, 3800000 at 95, and so on
            // down to 1200000 at 30, where the loop stops.
            while (quality == null && (bitmap.byteCount * (val_quality.toFloat()/ 100)) > 1200000 && val_quality != 10) {
                val_quality -= 5
            }
            output?.let { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, val_quality, stream)
                stream.flush()
                // The stream is closed here after compressing, so callers must not write to it
                // again.
                stream.close()
            }

            return true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
