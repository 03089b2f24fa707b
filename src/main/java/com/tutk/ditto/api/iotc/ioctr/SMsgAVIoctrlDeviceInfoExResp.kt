/*
 * Decodes the extended device-info reply by having the little-endian parser read each field with
 * the width its IntUnit annotation gives.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

/**
 * The region defaults to -1, unlike the zero defaults of the other numbers, so a default instance
 * reports region -1.
 */
data class SMsgAVIoctrlDeviceInfoExResp(
    // 型號
    @IntUnit(byteSize = IntUnit.ByteSize.Byte32)
    var model: String = "",
    // 產品
    @IntUnit(byteSize = IntUnit.ByteSize.Byte32)
    var productName: String = "",
    // 品牌
    @IntUnit(byteSize = IntUnit.ByteSize.Byte32)
    var vendor: String = "",
    // 裝置版本
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
    var version: UInt = 0u, // 32bit UInt
    // 剩餘空間
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
    var free: UInt = 0u, // 32bit UInt
    // 總空間
    @IntUnit(byteSize = IntUnit.ByteSize.Bit32)
    var total: UInt = 0u, // 32bit UInt
    //地區
    @IntUnit(byteSize = IntUnit.ByteSize.Bit8)
    var regin: Byte = -1 // 8bit Byte
) : IOCtrlStruct.Resp<SMsgAVIoctrlDeviceInfoExResp> {
    override val id: Int get() {
        return 32790
    }

    /**
     * Builds a new instance rather than filling this one, and falls back to an all-default
     * instance when the parser returns null.
     */
    override fun parseContent(content: ByteArray): SMsgAVIoctrlDeviceInfoExResp {
        return LittleEndianByteArrayParser.parse(content, SMsgAVIoctrlDeviceInfoExResp::class)
            ?: SMsgAVIoctrlDeviceInfoExResp()
    }

    var reserved = ByteArray(3) // 3 bytes

    /**
     * Gives the raw version number in decimal, so 65536 becomes "65536".
     */
    fun getVersion(): String {
        return this.version.toString()
    }


}
