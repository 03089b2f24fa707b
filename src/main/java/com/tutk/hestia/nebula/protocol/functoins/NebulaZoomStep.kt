/*
 * Builds a Nebula-protocol command request named zoomStep. Its JSON arguments come from the
 * private Args class and hold the step count and the zoom direction's wire string. Channel is
 * never passed here, so it keeps its null default.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class NebulaZoomStep {
    companion object {
        const val NAME = "zoomStep"
        fun getRequestData(step: Int, direction: ZoomDirection): CommandRequest =
            CommandRequest(
                protocolType = ProtocolType.Nebula,
                funName = NAME,
                arguments = Json.encodeToJsonElement<Args>(Args(step = step, direction = direction.toString()))
            )
    }

    @Serializable
    private class Args(val step: Int, val direction: String, val channel: Int? = null)
    enum class ZoomDirection(private val value: String) {
        ZoomIn("zoomIn"), ZoomOut("zoomOut");

        /**
         * Returns the wire value that getRequestData sends as the direction argument; for example,
         * ZoomIn gives "zoomIn".
         */
        override fun toString(): String {
            return value
        }
    }
}
