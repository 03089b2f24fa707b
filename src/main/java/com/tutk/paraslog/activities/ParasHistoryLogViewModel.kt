/*
 * Loads the newest file from the app log cache for the history screen. getLastAppCacheContent
 * picks the file on the caller's thread, then reads it on a new Thread. It delivers the lines,
 * headed by the file name, to the callback on that same thread.
 */
package com.tutk.paraslog.activities

import android.content.Context
import com.tutk.paraslog.trees.PrintFileTree
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class ParasHistoryLogViewModel(private val context: Context) {
    companion object {
        private fun readLogFile(file: File, onGotContent: (List<String>) -> Unit) {
            FileInputStream(file).use { fileInput ->
                val reader = InputStreamReader(fileInput)
                reader.use {
                    val buffer = BufferedReader(reader)
                    buffer.use { bufferReader ->
                        val contentList = bufferReader.readLines().toMutableList()
                        contentList.add(0, "File name: ${file.name}")
                        onGotContent(contentList)
                    }
                }
            }
        }
    }

    private fun getLatestCacheFile(): File? {
        val cacheDir = PrintFileTree.getAppCacheDir(context)
        val files = cacheDir.listFiles() ?: emptyArray()
        // File sorts by path name, so "last" means last alphabetically: log_2.txt comes after
        // log_10.txt.
        files.sort()
        if(files.isEmpty()) return null
        return files.last()
    }

    fun getLastAppCacheContent(onGotContent: (List<String>) -> Unit) {
        // No callback fires when nothing is found.
        val file = getLatestCacheFile() ?: return
        Thread {
            readLogFile(file, onGotContent)
        }.start()
    }
}
