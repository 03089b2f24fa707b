/*
 * Builds the Nebula command that asks the device to delete one stored face, identified by the
 * integer id sent under the "id" key.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType

object NebulaAiDeleteFace {
    const val NAME = "deleteFace"
    private const val TAG = "NebulaFunction: $NAME"
    fun getRequestData(faceId: Int): CommandRequest {
        val args = hashMapOf<String, Any>("id" to faceId)
        return CommandRequest(ProtocolType.Nebula, NAME, args)
    }
}
