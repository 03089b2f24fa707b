/*
 * Describes the little-endian response with id 793, holding a page of event records. Field widths
 * come from the IntUnit annotations. parseContent hands the bytes and the class to
 * LittleEndianByteArrayParser. Each nested EventInfo turns its date fields into an STimeDay and
 * exposes it, with its event byte, through PlaybackEventInfo.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser
import com.tutk.ditto.api.iotc.general.PlaybackEventInfo

data class SMsgAVIoctrlListEventResp(
    @IntUnit(IntUnit.ByteSize.Bit32)
    var channel: Int? = null,
    @IntUnit(IntUnit.ByteSize.Bit32)
    var total: Int? = null,
    @IntUnit(IntUnit.ByteSize.Bit8)
    var index: Byte? = null,
    @IntUnit(IntUnit.ByteSize.Bit8)
    var end: Byte? = null,
    @IntUnit(IntUnit.ByteSize.Bit8)
    var count: Byte? = null,
    @IntUnit(IntUnit.ByteSize.Bit8)
    var reserved: ByteArray? = ByteArray(1),
    @IntUnit(IntUnit.ByteSize.CustomList)
    var events: List<EventInfo> = emptyList()
) : IOCtrlStruct.Resp<SMsgAVIoctrlListEventResp> {
    override val id: Int
        get() = 793
    override fun parseContent(content: ByteArray): SMsgAVIoctrlListEventResp {
        // If the parser returns null, a default instance with null counts and no events is
        // returned instead of failing.
        return LittleEndianByteArrayParser.parse(content, SMsgAVIoctrlListEventResp::class)
            ?: SMsgAVIoctrlListEventResp()
    }

    /**
     * This is true only when the end byte is exactly 1; null, 0 or any other value reads as false.
     */
    val isFinish: Boolean
        get() = end != null && end == 1.toByte()

    data class EventInfo(
        @IntUnit(IntUnit.ByteSize.Bit16)
        var year: Short = -1,
        @IntUnit(IntUnit.ByteSize.Bit8)
        var month: Byte = -1,
        @IntUnit(IntUnit.ByteSize.Bit8)
        var day: Byte = -1,
        @IntUnit(IntUnit.ByteSize.Bit8)
        var wday: Byte = -1,
        @IntUnit(IntUnit.ByteSize.Bit8)
        var hour: Byte = -1,
        @IntUnit(IntUnit.ByteSize.Bit8)
        var minute: Byte = -1,
        @IntUnit(IntUnit.ByteSize.Bit8)
        var second: Byte = -1,
        @IntUnit(IntUnit.ByteSize.Bit8)
        var event: Byte = -1,
        @IntUnit(IntUnit.ByteSize.Bit8)
        var status: Byte = -1,
        @IntUnit(IntUnit.ByteSize.Bit16)
        var reserved: ByteArray = ByteArray(2),
    ) : IOCtrlStruct.Resp<EventInfo>, PlaybackEventInfo<Int> {
        // This is built once from the constructor fields, so later assigning year through second
        // does not change it or the values read from it.
        var time = STimeDay(year, month, day, wday, hour, minute, second)

        // toByte keeps only the low 8 bits, so 300 becomes 44; time is then rebuilt from
        // eventTimeMS while year through second stay -1.
        constructor(eventTimeMS: Long, eventType: Int) : this(event = eventType.toByte()) {
            time = STimeDay(eventTimeMS)
        }
        override fun parseContent(content: ByteArray): EventInfo {
            return LittleEndianByteArrayParser.parse(content, EventInfo::class) ?: EventInfo()
        }

        override val id: Int
            get() = 793

        override val mSTimeStamp: Long
            get() = time.timeInMillisWithoutDST
        // This gives an empty string when formatting yields null.
        override val formatTimeString: String
            get() = time.formatWithDefaultPattern() ?: ""
        // The stored byte is sign-extended, so a wire value of 200 reads as -56.
        override val eventType: Int
            get() = event.toInt()
    }
}
