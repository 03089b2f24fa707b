/*
 * Sends request 816 with no data fields; the payload is the four-byte reserved array, returned
 * directly.
 */
package com.tutk.ditto.api.iotc.ioctr

class SMsgAVIoctrlDeviceInfoReq: IOCtrlStruct.Req{
    override fun size(): Int {
        return 4
    }

    override val id: Int get() {
        return 816
    }

    override fun toByteArray(): ByteArray {
        return reserved
    }

    var reserved: ByteArray = ByteArray(4)
}
