/*
 * Builds the addPushNotificationService command for the Nebula protocol from a service name, a URL
 * and an optional header map.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.google.gson.Gson
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class NebulaAddPushNotificationService private constructor() {
    @Serializable
    private class Args<T>(val service: String, val url: String, val header: HashMap<String, T>? = null)

    companion object {
        const val NAME = "addPushNotificationService"

        fun <T> getRequestData(service: String, url: String, header: HashMap<String, T>?): CommandRequest {
            // Gson leaves out null fields by default, so a null header leaves no header key in the
            // JSON.
            return CommandRequest(ProtocolType.Nebula, NAME, Json.parseToJsonElement(Gson().toJson(Args(service, url, header))!!))
        }
    }
}
