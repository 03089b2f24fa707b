/*
 * Bind response that reads its whole payload as the credential text, trimmed by toCharStringTrim.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaWiFiConfig
import com.tutk.ditto.api.iotc.general.toCharStringTrim

data class NebulaIOCtrlMsgNebulaBindResp(
    var credential: String = "",
) : IOCtrlStruct.Resp<NebulaIOCtrlMsgNebulaBindResp> {
    override val id: Int get() {
        return NebulaWiFiConfig.NebulaIOCtrlType.IOCTRL_NEBULA_BIND_RESP.value
    }

    /**
     * Builds and returns a new instance; this instance's credential is left unchanged.
     */
    override fun parseContent(content: ByteArray): NebulaIOCtrlMsgNebulaBindResp {
        return NebulaIOCtrlMsgNebulaBindResp(content.toCharStringTrim())
    }
}
