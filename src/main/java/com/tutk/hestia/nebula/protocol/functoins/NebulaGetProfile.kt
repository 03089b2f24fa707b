package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType

class NebulaGetProfile private constructor() {
    companion object {
        const val NAME = "getProfile"

        fun getRequestData() = CommandRequest(ProtocolType.Nebula, NAME)
    }
}
