/*
 * Packages app and SDK logs into a zip and saves it to the shared Downloads collection through
 * MediaStore, returning the new content Uri, or Uri.EMPTY when the insert fails. One zipLogs
 * overload uses zip4j to build an AES-256 encrypted archive of two whole folders in a temp file,
 * then streams it across. The other zips the given file arrays in memory with java.util.zip under
 * <name>/AppLog and <name>/SDKLog. Both name the download from a fixed prefix, the caller's prefix
 * and a second-level timestamp.
 */
package com.tutk.paraslog.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object PackageUtils {
    fun zipLogs(
        context: Context,
        password: String,
        appLogFolder: File,
        sdkLogFolder: File,
        prefixOfZipFile: String
    ): Uri {
        val tmpFile = createEncryptedZip(context, password, appLogFolder, sdkLogFolder)

        val zipRootFolderName = buildZipFileName(prefixOfZipFile)

        val contentUri = createDownloadUri(context, zipRootFolderName)
        // A null Uri means the MediaStore insert failed, and callers then receive Uri.EMPTY
        // instead of an exception.
        if (contentUri != null) {
            copyFileToUri(context, tmpFile.absolutePath, contentUri)
            return contentUri
        }

        return Uri.EMPTY
    }

    private fun createEncryptedZip(
        context: Context,
        password: String,
        appLogFolder: File,
        sdkLogFolder: File
    ): File {
        var zipFileParams = ZipParameters()
        // Every entry added from both folders is AES-256 encrypted with the given password,
        // because zip4j applies these parameters to each file it adds.
        zipFileParams.isEncryptFiles = true
        zipFileParams.encryptionMethod = EncryptionMethod.AES
        zipFileParams.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
        val fileName = zipFileParams.fileNameInZip

        val tmpFile: File = File.createTempFile("filename", ".zip", context.externalCacheDir)
        val zipFile = ZipFile(tmpFile, password.toCharArray())
        zipFile.addFolder(appLogFolder, zipFileParams)
        zipFile.addFolder(sdkLogFolder, zipFileParams)

        return tmpFile
    }

    private fun buildZipFileName(prefixOfZipFile: String): String {
        val dateTime = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.getDefault()
        ).format(Date())

        return "TutkLog_${prefixOfZipFile}_$dateTime.zip"
    }

    private fun createDownloadUri(context: Context, zipRootFolderName: String): Uri? {
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, "application/zip")
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, zipRootFolderName)

        // Before Android 10 the row needs an absolute file path in DATA; from Android 10 on,
        // RELATIVE_PATH places it in Downloads and the system resolves the actual location.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            var downloadsFolder = Environment.getExternalStorageDirectory().absolutePath +
                    File.separator + Environment.DIRECTORY_DOWNLOADS+ File.separator + zipRootFolderName
            contentValues.put(
                MediaStore.MediaColumns.DATA,
                File(downloadsFolder).absolutePath
            )
        } else {
            contentValues.put(
                MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS
            )
        }

        // Inserting into the external Files collection returns the new row's Uri, or null when the
        // resolver rejects the insert.
        return context.contentResolver.insert(
            MediaStore.Files.getContentUri("external"),
            contentValues
        )
    }

    private fun copyFileToUri(context: Context, tmpPath: String, contentUri: Uri) {
        // Copies in 8 KB chunks so the archive is never held whole in memory, and nothing is
        // copied if openOutputStream returns null.
        FileInputStream(tmpPath).use { inStream ->
            context.contentResolver.openOutputStream(contentUri)?.use { outStream ->
                val buffer = ByteArray(8192)
                var bytesRead: Int
                while (inStream.read(buffer).also { bytesRead = it } > 0) {
                    outStream.write(buffer, 0, bytesRead)
                }
                outStream.flush()
                outStream.close()
            }

        }
        File(tmpPath).deleteOnExit()
    }

    fun zipLogs(
        context: Context,
        appLogFiles: Array<File>,
        sdkLogFiles: Array<File>,
        prefixOfZipFile: String
    ): Uri {
        val zipRootFolderName = buildZipFileName(prefixOfZipFile)

        val zipStream = buildZipStream(zipRootFolderName, appLogFiles, sdkLogFiles)

        val contentUri = createDownloadUri(context, zipRootFolderName)
        if (contentUri != null) {
            // Unlike the encrypted overload, this one holds the whole archive in memory, so its
            // size is limited by the heap.
            val zipByteArray = zipStream.toByteArray()
            writeBytesToUri(context, contentUri, zipByteArray)
            return contentUri
        }

        return Uri.EMPTY
    }

    private fun buildZipStream(
        zipRootFolderName: String,
        appLogFiles: Array<File>,
        sdkLogFiles: Array<File>
    ): ByteArrayOutputStream {
        val rootFolderName = zipRootFolderName.removeSuffix(".zip")
        val byteArrayOutputStream = ByteArrayOutputStream()

        // The use block closes the zip stream, which writes the central directory, before the
        // bytes are returned; reading them earlier would give an incomplete archive.
        ZipOutputStream(byteArrayOutputStream).use { zipOutputStream ->
            for (logFile in appLogFiles) {
                zipOutputStream.putNextEntry(
                    ZipEntry("$rootFolderName/AppLog/${logFile.name}")
                )
                // readBytes loads each log file whole, and duplicate names within one array make
                // putNextEntry throw a ZipException.
                zipOutputStream.write(logFile.readBytes())
                zipOutputStream.closeEntry()
            }
            for (logFile in sdkLogFiles) {
                zipOutputStream.putNextEntry(
                    ZipEntry("$rootFolderName/SDKLog/${logFile.name}")
                )
                zipOutputStream.write(logFile.readBytes())
                zipOutputStream.closeEntry()
            }
        }

        return byteArrayOutputStream
    }

    private fun writeBytesToUri(context: Context, contentUri: Uri, bytesToWrite: ByteArray) {
        // Mode "rw" opens the new MediaStore row for writing, and nothing is written if the
        // resolver returns no stream.
        context.contentResolver.openOutputStream(contentUri, "rw")?.use { outputStream ->
            outputStream.write(bytesToWrite)
        }
    }
}
