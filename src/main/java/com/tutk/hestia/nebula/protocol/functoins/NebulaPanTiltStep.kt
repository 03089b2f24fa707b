/*
 * Builds the Nebula panTiltStep command, whose arguments are a step count and a direction
 * serialised as a JSON object.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class NebulaPanTiltStep {
    companion object {
        const val NAME = "panTiltStep"

        /**
         * Args is encoded to a JSON element, so step 5 with Up gives {"step":5,"direction":"up"}.
         */
        fun getRequestData(step: Int, direction: PanTiltDirection): CommandRequest =
            CommandRequest(
                protocolType = ProtocolType.Nebula,
                funName = NAME,
                arguments = Json.encodeToJsonElement<Args>(Args(step = step, direction = direction.toString()))
            )
    }

    /**
     * Private, so getRequestData is the only place that builds the arguments; the serialisation
     * plugin generates its serializer.
     */
    @Serializable
    private class Args(val step: Int, val direction: String)

    /**
     * The wire value is the lowercase string, returned by toString.
     */
    enum class PanTiltDirection(private val value: String) {
        Left("left"), Right("right"), Up("up"), Down("down");

        override fun toString(): String {
            return value
        }
    }
}
