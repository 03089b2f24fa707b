/*
 * Sends request 32789 with no data fields; toByteArray returns the eight-byte reserved array
 * itself as the payload.
 */
package com.tutk.ditto.api.iotc.ioctr

class SMsgAVIoctrlDeviceInfoExReq: IOCtrlStruct.Req{
    override fun size(): Int {
        return 8
    }

    override val id: Int get() {
        return 32789
    }

    override fun toByteArray(): ByteArray {
        return reserved
    }

    var reserved: ByteArray = ByteArray(8)
}
