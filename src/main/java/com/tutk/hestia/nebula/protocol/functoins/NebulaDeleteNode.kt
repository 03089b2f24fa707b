/*
 * Wraps caller-supplied string arguments unchanged into a Nebula "deleteNode" command. The class
 * cannot be instantiated, so only its companion function is used.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType

class NebulaDeleteNode private constructor()  {

    companion object {
        const val NAME = "deleteNode"
        private const val TAG = "NebulaFunction: $NAME"

        fun getRequestData(args: HashMap<String, String>): CommandRequest {
            return CommandRequest(ProtocolType.Nebula, NAME, args)
        }
    }
}
