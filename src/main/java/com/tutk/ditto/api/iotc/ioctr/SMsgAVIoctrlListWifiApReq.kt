/*
 * Request 832, whose entire payload is the four-byte reserved array, returned as is.
 */
package com.tutk.ditto.api.iotc.ioctr

class SMsgAVIoctrlListWifiApReq : IOCtrlStruct.Req {
    var reserved: ByteArray = ByteArray(4)
    override val id: Int
        get() = 832

    override fun toByteArray(): ByteArray {
        return reserved
    }

    override fun size(): Int {
        return 4
    }
}
