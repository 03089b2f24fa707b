package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.Int32
import com.tutk.ditto.api.iotc.general.IntUnit

/**
 * SMsgAVIoctrlSetWifiResp is set up wifi ssid, password and encrypt type request response.
 */
data class SMsgAVIoctrlSetWifiResp(
    /**
     * SetWifiResult: 0 is correct, others fail.
     */
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
    var result: Int = -1,
) : IOCtrlStruct.Resp<SMsgAVIoctrlSetWifiResp> {

    /**
     * These four bytes follow the 32-bit result and are never read by parseContent.
     */
    private var reserved: ByteArray = ByteArray(4)

    override val id: Int
        get() = 835

    /**
     * Return true means set wifi success.
     */
    val isSuccess: Boolean
        get() = result == 0

    /**
     * Only the leading 32-bit result is read from content. The rest of the bytes are ignored.
     */
    override fun parseContent(content: ByteArray): SMsgAVIoctrlSetWifiResp {
        return SMsgAVIoctrlSetWifiResp(
            Int32.toInteger(content)
        )
    }
}
