/*
 * Builds the SSID-list request, whose one-byte payload is the largest number of access points the
 * device should report back.
 */
package com.tutk.hestia.nebula.protocol.ioctrl

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.IOTC.util.Uint8
import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct

object NebulaIoCmdGetWifiList {
    val requestId = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SSIDLIST_REQ.value
    val responseId = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SSIDLIST_RESP.value

    class Request(private val maxApCount: Int): IOCtrlStruct.Req {
        override val id: Int
            get() = requestId

        /**
         * Clamps the count to 255, the most one unsigned byte can hold; for example, 300 is sent
         * as 255 while 20 is sent as is.
         */
        override fun toByteArray(): ByteArray =
            if(maxApCount > MAX_AP_COUNT) {
                Uint8.toByteArray(MAX_AP_COUNT)
            } else {
                Uint8.toByteArray(maxApCount)
            }

        override fun size(): Int = 1

        companion object {
            private const val MAX_AP_COUNT = 255
        }
    }

}
