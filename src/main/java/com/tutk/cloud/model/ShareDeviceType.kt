package com.tutk.cloud.model

/**
 * The ShareDeviceType object holds the types of shared devices.
 */
object ShareDeviceType {
    /**
     * These strings are compared against ShareInfo.type, so they must match server values exactly.
     */
    const val SHARING_DEVICE = "SharingDevice"
    const val SHARED_DEVICE = "SharedDevice"
}
