package com.tutk.cloud.model

/**
 * The ShareStatus object holds the status values of a shared device.
 */
object ShareStatus {
    /**
     * Values match ShareInfo.status text; "new" marks a share not yet answered.
     */
    const val MESSAGE_INIT = "new"
    const val MESSAGE_ACCEPT = "accept"
    const val MESSAGE_REMOVE = "remove"
    const val MESSAGE_REJECT = "reject"
}
