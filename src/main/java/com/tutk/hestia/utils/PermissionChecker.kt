package com.tutk.hestia.utils

import android.os.Environment

/**
 * Only the mount state is read; no runtime permission is checked here.
 */
object PermissionChecker {

    /**
     * Whether the shared storage is mounted and writable.
     */
    @JvmStatic
    fun checkAvailableLocalStorage(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
