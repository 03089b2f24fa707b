/*
 * Response 833, parsed from little-endian bytes: a 32-bit number field, then a custom list of
 * SWifiAp entries, with widths taken from IntUnit annotations.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class SMsgAVIoctrlListWifiApResp(
    @IntUnit(IntUnit.ByteSize.Bit32)
    var number: Int? = null,
    @IntUnit(IntUnit.ByteSize.CustomList)
    var streams: List<SWifiAp> = emptyList()
) : IOCtrlStruct.Resp<SMsgAVIoctrlListWifiApResp> {
    override val id: Int
        get() = 833

    /**
     * A null parse result yields a default instance with null number and no entries.
     */
    override fun parseContent(content: ByteArray): SMsgAVIoctrlListWifiApResp {
        return LittleEndianByteArrayParser.parse(content, SMsgAVIoctrlListWifiApResp::class)
            ?: SMsgAVIoctrlListWifiApResp()
    }
}
