/*
 * Names the two device management API flavours by their lowercase type strings.
 */
package com.tutk.cloud.http

enum class DeviceManagementApiType(val type: String) {
    HESTIA("hestia"),
    VMS("vms")
}
