/*
 * Holds a playback control reply that the shared little-endian parser decodes from the two
 * annotated 32-bit fields, with helpers that classify it.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class SMsgAVIoctrlRecordPlayControlResp(
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
    var command: Int = -1,
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
    var channel: Int = -1
) : IOCtrlStruct.Resp<SMsgAVIoctrlRecordPlayControlResp> {
    private var reserved = ByteArray(4)

    /**
     * Returns a new object and leaves this one unchanged. A null parse falls back to -1 for both
     * fields, so both helpers return false.
     */
    override fun parseContent(content: ByteArray): SMsgAVIoctrlRecordPlayControlResp =
        LittleEndianByteArrayParser.parse(
            content,
            SMsgAVIoctrlRecordPlayControlResp::class
        ) ?: SMsgAVIoctrlRecordPlayControlResp()

    fun isStartSuccess() =
        command == 16 && channel >= 0

    fun isEndPlaying() =
        command == 7

    override val id: Int get() = 795
}
