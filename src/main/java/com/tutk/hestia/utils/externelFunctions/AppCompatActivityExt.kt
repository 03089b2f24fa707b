/*
 * Wraps ActivityCompat permission calls as AppCompatActivity extensions so callers pass only the
 * permission strings, and adds a check that every permission in an array is already granted.
 */
package com.tutk.hestia.utils.externelFunctions

import android.content.pm.PackageManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

fun AppCompatActivity.checkSelfPermissionCompat(permission: String) =
    ActivityCompat.checkSelfPermission(this, permission)

fun AppCompatActivity.shouldShowRequestPermissionRationaleCompat(permission: String) =
    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)

fun AppCompatActivity.requestPermissionsCompat(permissionsArray: Array<String>, requestCode: Int) =
    ActivityCompat.requestPermissions(this, permissionsArray, requestCode)

/**
 * Stops at the first permission not granted and returns false; an empty array returns true because
 * the loop never runs.
 */
fun AppCompatActivity.isPermissionGranted(permissions: Array<String>): Boolean {
    var isPermitted: Boolean = true
    for (permission in permissions) {
        if (ActivityCompat.checkSelfPermission(
                this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            isPermitted = false
            break
        }
    }
    return isPermitted
}
