package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType

/**
 * Asks the device for its profile; the reply's content holds "fwVer" among the profile fields.
 */
object NebulaGetProfile {
    const val NAME = "getProfile"

    /**
     * The request carries only the function name, with no arguments.
     */
    fun getRequestData(): CommandRequest {
        return CommandRequest(ProtocolType.Nebula, funName = NAME)
    }
}
