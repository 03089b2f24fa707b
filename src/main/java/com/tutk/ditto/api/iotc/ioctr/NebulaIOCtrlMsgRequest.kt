/*
 * Adapts the platform's NebulaIOCtrlRequest objects to the IOCtrlStruct.Req interface and offers
 * factory functions that build SSID list and set-WiFi platform requests and wrap them. The wrapper
 * passes id, bytes and size through to the wrapped request.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig

fun NebulaWiFiConfig.NebulaIOCtrlRequest.toIOCtrlStructReq(): IOCtrlStruct.Req {
    return object : IOCtrlStruct.Req {
        override val id: Int get() {
            return type.value
        }

        override fun toByteArray(): ByteArray {
            return this@toIOCtrlStructReq.toByteArray()
        }

        /**
         * Serializes the request again just to count bytes, so size matches what toByteArray
         * returns for the same request state.
         */
        override fun size(): Int {
            return this@toIOCtrlStructReq.toByteArray().size
        }

        override val requestName: String? get() {
            return this@toIOCtrlStructReq.javaClass.kotlin.simpleName
        }
    }
}

fun NebulaIOCtrlMsgSSIDListReq(max_ap_count: Int): IOCtrlStruct.Req {
    return NebulaWiFiConfig.NebulaIOCtrlMsgSSIDListReq(max_ap_count).toIOCtrlStructReq()
}

fun NebulaIOCtrlMsgSetWifiReq(
    wifiAp: SWifiAp,
    password: String,
): IOCtrlStruct.Req {
    // The access point's enctype is converted by toEncType before the request is built.
    return NebulaWiFiConfig.NebulaIOCtrlMsgSetWifiReq(
        wifiAp.ssid,
        password,
        NebulaWiFiConfig.NebulaAPEncTypeEnum.toEncType(wifiAp.enctype)
    ).toIOCtrlStructReq()

}

fun NebulaIOCtrlMsgSSIDList2Req(max_ap_count: Int): IOCtrlStruct.Req {
    return NebulaWiFiConfig.NebulaIOCtrlMsgSSIDList2Req(max_ap_count).toIOCtrlStructReq()
}
