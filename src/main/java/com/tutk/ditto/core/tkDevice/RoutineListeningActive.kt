/*
 * Returns true while routineListeningJob is set; the error and count arguments never change the
 * result.
 */
package com.tutk.ditto.core.tkDevice

internal fun DeviceConnector.routineListeningActive(
    error: Throwable,
    count: Long,
): Boolean {
    return routineListeningJob != null
}
