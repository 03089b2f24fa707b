package com.tutk.hestia.main.deviceadding.model

import com.tutk.ditto.api.iotc.response.CommonCommandResponse

import io.reactivex.rxjava3.functions.Function

import kotlinx.serialization.json.Json

/**
 * Decodes the device's reply text into the common command response.
 */
object NebulaCommonResponseDecoder  : Function<String, CommonCommandResponse> {

    override fun apply(it: String): CommonCommandResponse {
        return Json.decodeFromString(CommonCommandResponse.serializer(), it)
    }

}
