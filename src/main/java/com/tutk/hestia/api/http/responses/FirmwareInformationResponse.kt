/*
 * Gson maps the newest firmware version and the OTA URL, and accepts the URL under either the
 * otaUrl or otaurl key.
 */
package com.tutk.hestia.api.http.responses

import com.google.gson.annotations.SerializedName

data class FirmwareInformationResponse(
    @SerializedName(value = "newestFwVer") var fwVer: String = "",
    @SerializedName(value = "otaUrl", alternate = ["otaurl"]) var otaUrl: String = "",
)
