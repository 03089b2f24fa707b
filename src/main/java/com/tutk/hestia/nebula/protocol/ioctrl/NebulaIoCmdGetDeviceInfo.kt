/*
 * Describes the UDID request that asks the device for its identity, sending a payload that carries
 * no data.
 */
package com.tutk.hestia.nebula.protocol.ioctrl

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct

object NebulaIoCmdGetDeviceInfo {
    val requestID = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_UDID_REQ.value
    val responseID = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_UDID_RESP.value

    class Request: IOCtrlStruct.Req {
        override val id: Int
            get() = requestID

        /**
         * Sends size() zero bytes (4 here), so the request ID alone tells the device what is
         * asked.
         */
        override fun toByteArray(): ByteArray = ByteArray(size())

        override fun size(): Int = 4
    }
}
