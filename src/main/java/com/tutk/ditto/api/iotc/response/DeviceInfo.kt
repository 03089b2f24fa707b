/*
 * Serializable device identity record; every field defaults to an empty string, so missing JSON
 * keys still decode.
 */
package com.tutk.ditto.api.iotc.response

import kotlinx.serialization.Serializable

@ComplexCommandContent
@Serializable
data class DeviceInfo(
    val skuNumber: String = "",
    val serialNumber: String = "",

    val model: String = "",
    val mac: String = "",
    val name: String = "",

    val ip: String = "",
    val type: String = "",
)
