/*
 * Bind request whose payload is the reserved byte array, four zero bytes by default.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig

class NebulaIOCtrlMsgNebulaBindReq: IOCtrlStruct.Req {

    override val id: Int get() {
        return NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_NEBULA_BIND_REQ.value
    }

    override fun toByteArray(): ByteArray {
        return this.reserved
    }

    /**
     * Fixed at 4 regardless of the length of the array currently held in reserved.
     */
    override fun size(): Int {
        return 4
    }

    var reserved: ByteArray = ByteArray(4)
}
