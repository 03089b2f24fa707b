/*
 * Measures and manages two cache directories for a debug screen: the app's log cache from
 * PrintFileTree and the SDK cache from TutkSdkUseCase. getCacheSize sums both directory trees and
 * posts a readable size string to a LiveData, and start runs it once so observers get a first
 * value. clearCache and getZipCaches do their file work on a new Thread and hand results back
 * through callbacks run on the activity's UI thread. The encryption flag is exposed as LiveData
 * read once at construction, while zipping checks ParasLog.isEncryptFiles again on each call.
 */
package com.tutk.paraslog.activities

import android.app.Activity
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.paraslog.ParasLog
import com.tutk.paraslog.services.usecase.TutkSdkUseCase
import com.tutk.paraslog.trees.PrintFileTree
import com.tutk.paraslog.utils.PackageUtils
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.text.DecimalFormat

class ParasDebugViewModel(private val activity: Activity) {
    enum class SizeLevel {
        Bytes,
        KB,
        MB,
        GB
    }

    /**
     * Holds no value until getCacheSize first posts one; callers observe the read-only cacheSize
     * view instead.
     */
    private val cacheSizeData: MutableLiveData<String> = MutableLiveData<String>()
    private val cacheSize: LiveData<String> = cacheSizeData
    /**
     * Read from ParasLog once, when the view model is built; nothing here updates it afterwards.
     */
    private val encryptFilesData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(ParasLog.isEncryptFiles())
    private val encryptFiles: LiveData<Boolean> = encryptFilesData

    companion object {
        /**
         * Each pass divides by 1024 and moves up one unit, then the result keeps at most two
         * decimals. For example, 1572864 bytes becomes 1536 KB and then 1.5 MB, printed as "1.5
         * MB".
         */
        private fun formatDouble(number: Double, level: SizeLevel): String {
            var numberVar = number
            var levelVar = level
            while (numberVar >= 1024 && levelVar.ordinal < SizeLevel.entries.size) {
                levelVar = SizeLevel.entries[levelVar.ordinal + 1]
                numberVar /= 1024f.toDouble()
            }
            return DecimalFormat("#.##").format(numberVar) + " " + levelVar
        }

        private fun Path.fileLength(): Long {
            return toFile().length()
        }

        private fun Path.isRegularFile(): Boolean {
            return toFile().isFile
        }

        /**
         * Walks the whole tree, nested folders included, and sums the lengths of regular files
         * only, so directory entries add nothing.
         */
        private fun File.directorySize(): Long {
            return Files.walk(toPath())
                .filter { it.isRegularFile() }
                .mapToLong { it.fileLength() }
                .sum()
        }
    }

    /**
     * Runs on the caller's thread; postValue lets clearCache call it from its worker thread.
     */
    fun getCacheSize() {
        val appCacheDir = PrintFileTree.getAppCacheDir(activity)
        val sdkCacheDir = TutkSdkUseCase.getSdkCacheDir(activity)
        val size = appCacheDir.directorySize() + sdkCacheDir.directorySize()
        val sizeStr = formatDouble(size.toDouble(), SizeLevel.Bytes)
        cacheSizeData.postValue(sizeStr)
    }

    fun clearCache(isCleared: () -> Unit) {
        Thread {
            val appCacheDir = PrintFileTree.getAppCacheDir(activity)
            val sdkCacheDir = TutkSdkUseCase.getSdkCacheDir(activity)
            appCacheDir.deleteRecursively()
            sdkCacheDir.deleteRecursively()
            // Refreshes the posted size before the completion callback is signalled.
            getCacheSize()
            activity.runOnUiThread {
                isCleared()
            }
        }.start()
    }

    fun getCacheStringSize(): LiveData<String> {
        return cacheSize
    }

    fun getZipCaches(onGotZipData: (Uri) -> Unit) {
        Thread {
            val appCacheDir = PrintFileTree.getAppCacheDir(activity)
            val sdkCacheDir = TutkSdkUseCase.getSdkCacheDir(activity)
            // listFiles returns null for a missing directory, which counts as empty here. In that
            // case Uri.EMPTY is delivered on the UI thread.
            if ((appCacheDir.listFiles()?.isEmpty() != false) && (sdkCacheDir.listFiles()
                    ?.isEmpty() != false)
            ) {
                activity.runOnUiThread {
                    onGotZipData(Uri.EMPTY)
                }
                return@Thread
            }
            val zipUri: Uri
            // Encrypted archives receive the two directories themselves plus the password. Plain
            // archives receive only each directory's top-level entries, which are listed again
            // here.
            if (ParasLog.isEncryptFiles()) {
                zipUri = PackageUtils.zipLogs(
                    activity,
                    ParasLog.zipPassword,
                    appCacheDir,
                    sdkCacheDir,
                    ParasLog.prefixOfZipFolder
                )
            } else {
                zipUri = PackageUtils.zipLogs(
                    activity,
                    appCacheDir.listFiles() ?: emptyArray(),
                    sdkCacheDir.listFiles() ?: emptyArray(),
                    ParasLog.prefixOfZipFolder
                )
            }
            activity.runOnUiThread {
                onGotZipData(zipUri)
            }
        }.start()
    }

    fun isEncryptFiles(): LiveData<Boolean> {
        return encryptFiles
    }

    fun start() {
        getCacheSize()
    }
}
