/*
 * Encodes a record-setting request with id 784 as the channel, then the record type, then reserved
 * bytes.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

internal data class SMsgAVIoctrlSetRecordReq(
    var deviceChannelId: UInt = 0u,
    var recordType: UInt = 0u
) : IOCtrlStruct.Req {

    /**
     * Always zero; they fill out the 12 bytes that size reports.
     */
    private val reserved = ByteArray(4)

    override fun toByteArray(): ByteArray =
        Int32.toByteArray(deviceChannelId) +
                Int32.toByteArray(recordType) +

                reserved


    override fun size(): Int = 12

    override val id: Int
        get() = 784

}
