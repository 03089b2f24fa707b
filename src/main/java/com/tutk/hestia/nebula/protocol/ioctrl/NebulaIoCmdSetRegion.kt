/*
 * Builds the set-region request, which sends the chosen region to the device as a single unsigned
 * byte.
 */
package com.tutk.hestia.nebula.protocol.ioctrl

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.IOTC.util.Uint8
import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct
import com.tutk.ditto.core.TkRegion

object NebulaIoCmdSetRegion {
    val requestId = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SETREGION_REQ.value
    val responseId = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SETREGION_RESP.value

    class Request(private val region: TkRegion): IOCtrlStruct.Req {
        override val id: Int
            get() = requestId

        /**
         * Sends the enum's ordinal, so the wire value follows the declaration order of the
         * TkRegion constants; reordering them changes what the device receives.
         */
        override fun toByteArray(): ByteArray = Uint8.toByteArray(region.ordinal)

        override fun size(): Int = 1
    }
}
