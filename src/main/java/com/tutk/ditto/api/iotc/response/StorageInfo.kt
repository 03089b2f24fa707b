package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

/**
 * The answer of getStorageInfo: free and total size of the named storage.
 */
@Serializable
data class StorageInfo(
    val freeSize: Long = 0,
    val totalSize: Long = 0,
)
