/*
 * Pairs the Nebula bind request and response type IDs, and takes the request payload from the
 * library's bind request struct.
 */
package com.tutk.hestia.nebula.protocol.ioctrl

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct

object NebulaIoCmdBind {
    val requestId = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_NEBULA_BIND_REQ.value
    val responseId = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_NEBULA_BIND_RESP.value

    class Request: IOCtrlStruct.Req {
        override val id: Int
            get() = requestId

        override fun toByteArray(): ByteArray =
            NebulaWiFiConfig.NebulaBindIOCtrlRequest().toByteArray()

        /**
         * Fixed at 4 bytes, whatever length the struct's bytes turn out to have.
         */
        override fun size(): Int = 4
    }
}
