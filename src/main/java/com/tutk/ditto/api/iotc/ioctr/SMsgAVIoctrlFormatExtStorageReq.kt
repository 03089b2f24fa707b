package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

/**
 * Storage formatting request
 *
 * @property storage choose sort of category
 */
data class SMsgAVIoctrlFormatExtStorageReq(
    var storage: UInt = 0u,
) : IOCtrlStruct.Req {
    override val id: Int
        get() = 0x0380

    var reserved: ByteArray = ByteArray(4)
    /**
     * Four bytes of storage plus four reserved bytes; must match the length of toByteArray.
     */
    override fun size(): Int = 8
    override fun toByteArray(): ByteArray = Int32.toByteArray(storage) + reserved
}
