/*
 * Checks whether media files exist and maps between file paths and MediaStore content URIs.
 * Content URIs are checked by querying the resolver for a row. File URIs are checked on disk and
 * then kept in step with MediaStore. Path-to-URI lookups choose the images or video collection
 * from the file extension and match the path against the DATA column.
 */
package com.tutk.hestia.utils.file

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore

import java.io.File

import kotlin.io.use

object FileSearcher {
    private const val TAG = "FileSearcher"

    fun isFileExist(context: Context, uri: Uri?): Boolean {
        if (uri == null) return false
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME),
                null, null, null)?.use {
                val hasRecord = it.count > 0
                it.close()
                return hasRecord
            }
            return false
        } else {
            val isExist = File(uri.path ?: "").exists()
            val contentUri = filePathToContentUri(context, uri.path ?: "")
            return if (contentUri != null) {
                // A MediaStore row whose file no longer exists is deleted, so the index stops
                // listing it.
                if (!isExist) {
                    context.contentResolver.delete(contentUri, null, null)
                }
                isExist
            } else {
                // When there is no MediaStore row, an existing file is deleted and the method
                // reports false, so only indexed files count as present.
                if (isExist) File(uri.path ?: "").delete()
                false
            }
        }
    }

    fun filePathToContentUri(ctx: Context, path: String): Uri? {
        if (path.isNullOrEmpty()) return null
        val contentUri = parseTypeContentUri(path)
        val cursor = ctx.contentResolver.query(
            contentUri,
            arrayOf(BaseColumns._ID),
            "${MediaStore.Images.Media.DATA} = ?",
            arrayOf(path),
            null
        )
        cursor?.use { cursor ->
            return if (cursor.moveToFirst()) {
                ContentUris.withAppendedId(
                    contentUri,
                    cursor.getLong(cursor.getColumnIndex(BaseColumns._ID))
                )
            } else {
                null
            }
        }
        return null
    }

    fun fileContentUriToPath(ctx: Context, contentUri: Uri): String {
        val cursor = ctx.contentResolver.query(
            contentUri,
            arrayOf(MediaStore.Images.Media.DATA),
            "",
            null,
            null
        )
        cursor?.use {
            return if (it.moveToFirst()) it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
            else ""
        }
        return ""
    }

    /**
     * Only the text after the last dot is checked, and it must match exactly as written: "a.png"
     * chooses images, while "a.mp4" or "a.PNG" chooses video.
     */
    private fun parseTypeContentUri(type: String): Uri {
        val str = type.split(".")
        val isImage = if (str.isNotEmpty()) {
            when (str.last()) {
                "jpg", "jpeg", "png" -> true
                else -> false
            }
        } else {
            type.contains("images")
        }

        return if (isImage) MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }
}
