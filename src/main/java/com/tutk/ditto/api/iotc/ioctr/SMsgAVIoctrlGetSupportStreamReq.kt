/*
 * Request 808, whose whole payload is the four reserved bytes, matching its fixed size of 4.
 */
package com.tutk.ditto.api.iotc.ioctr

class SMsgAVIoctrlGetSupportStreamReq : IOCtrlStruct.Req {

    var reserved: ByteArray = ByteArray(4)

    override fun toByteArray(): ByteArray {
        return reserved
    }

    override val id: Int
        get() = 808

    override fun size(): Int {
        return 4
    }
}
