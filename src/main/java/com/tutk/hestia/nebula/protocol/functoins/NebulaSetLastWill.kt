/*
 * Builds the Nebula setLastWill command and decodes the device's common reply. The command carries
 * the device-events URL on the configured DM server, with the device's udid and the svr_offline
 * type as query values. It also carries a header that holds the device's DM token as a Bearer
 * credential.
 */
package com.tutk.hestia.nebula.protocol.functoins

import android.net.Uri
import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.api.iotc.response.CommonCommandResponse
import com.tutk.ditto.core.protocol.ProtocolType
import com.tutk.hestia.FlavorConfig
import java.util.HashMap
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import timber.log.Timber

@Suppress("unused")
class NebulaSetLastWill private constructor() {

    companion object {
        internal const val NAME = "setLastWill"
        private const val TAG = "NebulaFunction: $NAME"
        private const val KEY_UDID = "udid"
        private const val KEY_TYPE = "type"

        private const val KEY_AUTHORIZATION = "authorization"

        fun getRequestData(
            udid: String, deviceDmToken: String
        ): CommandRequest {

            val dmServerAddress = FlavorConfig.tutkService.dmServer
            val host = dmServerAddress.split("://")
            // The path is appended as already encoded, while appendQueryParameter encodes the udid
            // and type values.
            val uri = Uri.Builder().scheme(host[0]).authority(host[1])
                .appendEncodedPath("hestia/api/v2/dm/device/events")
                .appendQueryParameter(KEY_UDID, udid)
                .appendQueryParameter(KEY_TYPE, UriType.SVR_OFFLINE.toString())
                .build()
            Timber.tag("NebulaCommand").i("[$TAG] hello:= $uri")
            val header = HashMap<String, String>().apply {
                // The token is sent under the lowercase authorization key in the form "Bearer
                // <token>".
                this[KEY_AUTHORIZATION] = "Bearer $deviceDmToken"
            }

            val protocol = ProtocolType.Nebula
            val args = Args(uri.toString(), header)
            // Args is @Serializable, so it encodes directly to
            // {"url":...,"header":{"authorization":...}} without a Gson step.
            val param = Json.encodeToJsonElement(args)

            return CommandRequest(
                protocolType = protocol,
                funName = NAME,
                arguments = param
            )
        }

        fun response(json: String): CommonCommandResponse = Json.decodeFromString(json)
    }

    @Serializable
    private class Args(
        val url: String = "",
        val header: HashMap<String, String> = HashMap()
    )

    private enum class UriType(private val value: String) {
        SVR_OFFLINE("svr_offline");

        /**
         * Returns the wire value, so the query reads type=svr_offline and not the constant name
         * SVR_OFFLINE.
         */
        override fun toString(): String {
            return value
        }
    }
}
