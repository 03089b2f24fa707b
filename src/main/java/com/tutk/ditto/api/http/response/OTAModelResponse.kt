package com.tutk.ditto.api.http.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The OTA server's answer for one model, kept as the JSON it sent.
 */
@Serializable
@Deprecated(message = "replaced with rotom-cloud")
data class OTAModelResponse(val result: JsonElement? = null) : BaseResponse()
