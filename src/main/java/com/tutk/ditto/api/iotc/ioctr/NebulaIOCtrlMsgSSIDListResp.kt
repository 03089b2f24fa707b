/*
 * Response holding the scanned access point list as NebulaLanSSIDAp entries, which
 * LittleEndianByteArrayParser decodes from the payload per the CustomList annotation on streams.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class NebulaIOCtrlMsgSSIDListResp(
    @IntUnit(byteSize = IntUnit.ByteSize.CustomList) var streams: List<NebulaLanSSIDAp> = emptyList(),
) : IOCtrlStruct.Resp<NebulaIOCtrlMsgSSIDListResp> {
    override val id: Int get() {
        return NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SSIDLIST_RESP.value
    }

    /**
     * A null parse result falls back to a response with no access points rather than an error.
     */
    override fun parseContent(content: ByteArray): NebulaIOCtrlMsgSSIDListResp {
        return LittleEndianByteArrayParser.parse(content, NebulaIOCtrlMsgSSIDListResp::class)
            ?: NebulaIOCtrlMsgSSIDListResp()
    }
}
