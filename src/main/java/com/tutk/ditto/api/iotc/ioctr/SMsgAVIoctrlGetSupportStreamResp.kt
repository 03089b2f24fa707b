/*
 * Response 809 decoded from a little-endian payload: parseContent passes the bytes and this class
 * to LittleEndianByteArrayParser, with the IntUnit annotations marking number as 32-bit and
 * streams as a custom list. When parsing yields null, an empty default comes back with a null
 * number and no streams.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

data class SMsgAVIoctrlGetSupportStreamResp(
        @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
        var number: Int? = null,

        @IntUnit(byteSize = IntUnit.ByteSize.CustomList)
        var streams: List<SStreamDef> = listOf(),
) : IOCtrlStruct.Resp<SMsgAVIoctrlGetSupportStreamResp> {

    override fun parseContent(content: ByteArray): SMsgAVIoctrlGetSupportStreamResp {
        return LittleEndianByteArrayParser.parse(content, SMsgAVIoctrlGetSupportStreamResp::class)
                ?: SMsgAVIoctrlGetSupportStreamResp()
    }

    override val id: Int
        get() = 809

    override fun toString(): String {
        return "SMsgAVIoctrlGetSupportStreamResp(" +
                "number=$number" +
                ",streams=[${streams.fold("") { acc, sStreamDef ->
                    var string = acc
                    if (acc.isEmpty()) {
                        string += sStreamDef.toString()
                    } else {
                        string += ", \n"
                        string += sStreamDef
                    }
                    string
                }}])"
    }
}
