package com.tutk.paraslog.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

object PermissionChecker {
    /**
     * Storage access for writing the log zip; from Android Q on the zip goes through MediaStore
     * and needs none.
     */
    val storage: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // An empty array makes checkPermission return true without launching anything.
        emptyArray()
    } else {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * True when every permission is granted; otherwise asks for the missing ones through the
     * launcher and returns false.
     */
    fun checkPermission(
        permissions: Array<String>,
        context: Context,
        launcher: ActivityResultLauncher<Array<String>>
    ): Boolean {
        // Only the missing permissions are asked for; e.g. with read granted, only write is
        // launched.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            return true
        }
        launcher.launch(missing.toTypedArray())
        // False means the request is pending; the result arrives in the launcher's callback.
        return false
    }
}
