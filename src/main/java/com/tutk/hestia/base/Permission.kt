package com.tutk.hestia.base

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import com.tutk.hausetopia.android.R

/**
 * The runtime permissions the screens ask for, each with the name the system knows it by and the
 * label shown in the rationale dialog.
 */
enum class Permission(val permissionName: String, @StringRes private val label: Int) {
    /**
     * Both storage entries share one label, so the rationale names storage once per entry.
     */
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_storage),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_storage),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO, R.string.permission_microphone),
    CAMERA(Manifest.permission.CAMERA, R.string.permission_camera),
    /**
     * Below Android 12, NEARBY_DEVICE asks for this same permission.
     */
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_location),
    // Nearby devices are found by Bluetooth scan from Android 12; before that the scan needs location.
    NEARBY_DEVICE(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_SCAN else Manifest.permission.ACCESS_FINE_LOCATION,
        R.string.permission_nearby_device
    ),
    /**
     * The system only knows this permission from Android 13.
     */
    POST_NOTIFICATIONS(Manifest.permission.POST_NOTIFICATIONS, R.string.permission_notification);

    /**
     * Resolved in the context's language at each call.
     */
    fun getLabel(context: Context): String = context.getString(label)
}
