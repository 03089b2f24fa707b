package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32

/**
 * Six 4-byte counters plus 8 reserved bytes make the 32-byte payload that size() reports; reserved
 * is not a constructor field, so equals and copy ignore it.
 */
data class SMsgAVIoctrlCurrentFlowInfo(
    // 通道id
    var deviceChannelId: UInt = 0u, // 32bit UInt
    // 總視頻幀數
    var totalFrameCount: UInt = 0u, // 32bit UInt
    // 丟失的不完整視幀數
    var lostIncompleteFrameCount: UInt = 0u, // 32bit UInt
    // 預計視幀大小
    var totalExpectedFrameSize: UInt = 0u, // 32bit UInt
    // 實際接收視幀大小
    var totalActualFrameSize: UInt = 0u, // 32bit UInt
    // 當前給予時間
    var timestampMs: UInt = 0u // 32bit UInt
) : IOCtrlStruct.Req {
    // Reserved
    var reserved: ByteArray = ByteArray(8) // 64bits, 8 bytes

    override fun size(): Int {
        return 32
    }

    override val id: Int get() {
        return 914
    }

    // 6 个 32 位整形在前，8 字节保留在后，共 32 字节
    override fun toByteArray(): ByteArray {
        // Field order here is the wire order, so reordering parameters changes the packet;
        // reserved must stay 8 bytes or the length no longer matches size().
        return Int32.toByteArray(deviceChannelId) +               // 4 字节
               Int32.toByteArray(totalFrameCount) +               // 4 字节
               Int32.toByteArray(lostIncompleteFrameCount) +      // 4 字节
               Int32.toByteArray(totalExpectedFrameSize) +        // 4 字节
               Int32.toByteArray(totalActualFrameSize) +   // 4 字节
               Int32.toByteArray(timestampMs) + // 4 字节
               reserved // 8 字节，直接用
    }
}
