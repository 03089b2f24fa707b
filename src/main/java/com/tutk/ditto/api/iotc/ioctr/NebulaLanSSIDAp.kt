/*
 * Describes one access point from an SSID list response: a 32-byte name, a reserved byte and an
 * encryption type, filled by LittleEndianByteArrayParser.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class NebulaLanSSIDAp (
    @IntUnit(byteSize = IntUnit.ByteSize.Byte32)
    var ssid: String = "",
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
    private val reserved: ByteArray = byteArrayOf(1),
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
    var enctype: Byte = -1
) : IOCtrlStruct.Resp<NebulaLanSSIDAp> {
    override val id: Int get() = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SSIDLIST_RESP.value

    /**
     * A null from the parser becomes a default instance rather than propagating.
     */
    override fun parseContent(content: ByteArray): NebulaLanSSIDAp {
        return LittleEndianByteArrayParser.parse(content, NebulaLanSSIDAp::class) ?: NebulaLanSSIDAp()
    }
}
