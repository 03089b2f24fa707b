/*
 * Response holding the scanned access point list as NewNebulaLanSSIDAp entries, which
 * LittleEndianByteArrayParser decodes from the payload per the CustomList annotation on streams.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class NebulaIOCtrlMsgSSIDList2Resp(
    @IntUnit(byteSize = IntUnit.ByteSize.CustomList) var streams: List<NewNebulaLanSSIDAp> = emptyList(),
) : IOCtrlStruct.Resp<NebulaIOCtrlMsgSSIDList2Resp> {
    override val id: Int get() {
        return NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SSIDLIST2_RESP.value
    }

    /**
     * If the parser returns null, a response with an empty list is returned instead of failing.
     */
    override fun parseContent(content: ByteArray): NebulaIOCtrlMsgSSIDList2Resp {
        return LittleEndianByteArrayParser.parse(content, NebulaIOCtrlMsgSSIDList2Resp::class)
            ?: NebulaIOCtrlMsgSSIDList2Resp()
    }
}
