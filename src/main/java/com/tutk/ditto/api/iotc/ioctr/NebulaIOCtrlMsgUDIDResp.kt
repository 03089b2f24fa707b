/*
 * Holds a device's UDID and PIN code from a response payload, sized by IntUnit annotations;
 * parseContent delegates to LittleEndianByteArrayParser and yields an all-empty instance when it
 * returns null.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class NebulaIOCtrlMsgUDIDResp (
    @IntUnit(byteSize = IntUnit.ByteSize.UDIDSize)
    var udid: String = "",
    @IntUnit(byteSize = IntUnit.ByteSize.PinCodeSize)
    var pinCode: String = ""
) : IOCtrlStruct.Resp<NebulaIOCtrlMsgUDIDResp> {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString leave it out.
     */
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
    var reserved: ByteArray = ByteArray(1)

    override val id: Int get() = NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_UDID_RESP.value

    override fun parseContent(content: ByteArray): NebulaIOCtrlMsgUDIDResp {
        return LittleEndianByteArrayParser.parse(content, NebulaIOCtrlMsgUDIDResp::class) ?: NebulaIOCtrlMsgUDIDResp()
    }
}
