/*
 * Holds a list response of any element type, defaulting to an empty list.
 */
package com.tutk.ditto.api.http.response

import kotlinx.serialization.Serializable

@Serializable
data class DeviceListResponse<T>(val result: List<T> = ArrayList()) : BaseResponse()
