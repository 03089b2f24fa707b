/*
 * Set-WiFi response decoded by LittleEndianByteArrayParser from fields annotated as a 32-byte
 * SSID, one reserved byte and a one-byte result code, which the two derived properties interpret.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class NebulaIOCtrlMsgSetWiFiResp(
    @IntUnit(byteSize = IntUnit.ByteSize.Byte32) var ssid: String = "",
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8) private var reserved: ByteArray = byteArrayOf(1),
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8) var result: Byte = -1,
) : IOCtrlStruct.Resp<NebulaIOCtrlMsgSetWiFiResp> {
    override val id: Int get() {
        return NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_SETWIFI_RESP.value
    }

    override fun parseContent(content: ByteArray): NebulaIOCtrlMsgSetWiFiResp {
        return LittleEndianByteArrayParser.parse(content, NebulaIOCtrlMsgSetWiFiResp::class)
            ?: NebulaIOCtrlMsgSetWiFiResp()
    }

    val nebulaResult: String
        get() = NebulaWiFiConfig.NebulaWifiConnectResult.toResult(this.result).name

    /**
     * Only result code 2 counts as success; every other value, including the default -1, is false.
     */
    val isSuccess: Boolean
        get() = this.result == 2.toByte()
}
