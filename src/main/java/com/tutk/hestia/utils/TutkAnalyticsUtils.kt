/*
 * Extension functions that report add-device failures to TutkAnalytics as AddDeviceFailure events,
 * each with its own fixed failCode and description. They differ in how the source text is chosen:
 * the caller's reason, or the DittoError message when it is non-empty, with a fixed fallback.
 */
package com.tutk.hestia.utils

import com.tutk.ditto.core.DittoError
import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.event.types.AddDeviceFailure

/**
 * A timeout has no error to inspect, so the caller's reason becomes the source unchanged.
 */
fun TutkAnalytics.trackGeneralTimeoutError(udid: String, reason: String) {
    track(
        AddDeviceFailure(
            uuid = udid,
            description = "General Error - add device timeout",
            source = reason,
            failCode = 100000
        )
    )
}

fun TutkAnalytics.trackBindError(udid: String, throwable: Throwable, reason: String) {
    var code = 0
    // Only a DittoError.SDK supplies a code and a message. Any other throwable leaves code at 0,
    // giving "Bind Error - 0", and the source falls back to reason, as it does for an empty SDK
    // message.
    val errorDesc = if (throwable is DittoError.SDK) {
        code = throwable.errorCode
        throwable.message
    } else {
        null
    }
    track(
        AddDeviceFailure(
            uuid = udid,
            description = "Bind Error - $code",
            source = errorDesc?.takeIf { it.isNotEmpty() } ?: reason,
            failCode = 100100
        )
    )
}

fun TutkAnalytics.trackGetDeviceProfileOnDeviceFailed(udid: String, throwable: Throwable) {
    // A non-DittoError, or a null or empty message, falls back to the fixed text. Failcode 100202
    // marks the device-side failure and 100201 the server-side one.
    track(
        AddDeviceFailure(
            uuid = udid,
            description = "DeviceProfile Error - Send nebula command fail",
            source = throwable.takeIf { it is DittoError }?.let {
                it as DittoError
                it.errorCode
                it.message
            }?.takeIf { it.isNotEmpty() } ?: "get device profile from device failed.",
            failCode = 100202
        )
    )
}

fun TutkAnalytics.trackGetDeviceProfileOnServerFailed(udid: String, throwable: Throwable) {
    track(
        AddDeviceFailure(
            uuid = udid,
            description = "DeviceProfile Error - Can't get on Certification Server",
            source = throwable.takeIf { it is DittoError }?.let {
                it as DittoError
                it.errorCode
                it.message
            }?.takeIf { it.isNotEmpty() } ?: "get device profile from server failed.",
            failCode = 100201
        )
    )
}

/**
 * The string template renders a null message as the literal text null.
 */
fun TutkAnalytics.trackDmUnknownError(udid: String, throwable: Throwable, reason: String) {
    track(
        AddDeviceFailure(
            uuid = udid,
            description = "Unknown DM Error - ${throwable.message}",
            source = reason,
            failCode = 100303
        )
    )
}
