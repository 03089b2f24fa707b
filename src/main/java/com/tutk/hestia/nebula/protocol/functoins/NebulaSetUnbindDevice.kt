/*
 * Builds the argument-free Nebula setUnbindDevice command; the class cannot be instantiated, so
 * only its companion is used.
 */
package com.tutk.hestia.nebula.protocol.functoins

import com.tutk.ditto.api.iotc.request.CommandRequest
import com.tutk.ditto.core.protocol.ProtocolType

class NebulaSetUnbindDevice private constructor() {

    companion object {
        const val NAME = "setUnbindDevice"
        private const val TAG = "NebulaFunction: $NAME"

        /**
         * Omits arguments, so CommandRequest's default for that parameter applies.
         */
        fun getRequestData() = CommandRequest(
            protocolType = ProtocolType.Nebula,
            funName = NAME
        )
    }
}
