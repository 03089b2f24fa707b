/*
 * Builds the set-Wi-Fi request from the SSID, password and encryption type, using the library's
 * message struct for the byte layout.
 */
package com.tutk.hestia.nebula.protocol.ioctrl

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.ioctr.IOCtrlStruct

object NebulaIoCmdSetWifi {
    val requestId = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SETWIFI_REQ.value
    val responseId = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SETWIFI_RESP.value

    class Request(private val ssid: String, private val password: String, private val enctype: NebulaWiFiConfig.NebulaAPEncTypeEnum): IOCtrlStruct.Req {
        override val id: Int
            get() = requestId

        /**
         * When the struct gives back null bytes, a zero-filled buffer of size() bytes (67) is sent
         * in their place.
         */
        override fun toByteArray(): ByteArray = NebulaWiFiConfig.NebulaIOCtrlMsgSetWifiReq(ssid, password, enctype).toByteArray() ?: ByteArray(size())

        override fun size(): Int = 67
    }
}
