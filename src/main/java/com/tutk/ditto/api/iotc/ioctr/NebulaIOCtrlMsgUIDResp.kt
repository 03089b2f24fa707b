/*
 * Holds a single UID string read from a response payload through LittleEndianByteArrayParser, with
 * an empty-string instance when parsing returns null.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class NebulaIOCtrlMsgUIDResp (
    @IntUnit(byteSize = IntUnit.ByteSize.UIDSize)
    var udid: String = ""
) : IOCtrlStruct.Resp<NebulaIOCtrlMsgUIDResp> {
    /**
     * Returns the same message type as NebulaIOCtrlMsgUDIDResp, so both structs report one id.
     */
    override val id: Int get() = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_UDID_RESP.value

    override fun parseContent(content: ByteArray): NebulaIOCtrlMsgUIDResp {
        return LittleEndianByteArrayParser.parse(content, NebulaIOCtrlMsgUIDResp::class) ?: NebulaIOCtrlMsgUIDResp()
    }
}
