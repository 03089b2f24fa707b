/*
 * Describes one selectable Wi-Fi access point from a response: a fixed 32-byte SSID followed by
 * mode, encryption type, signal and status bytes, each defaulting to -1 as unset.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser

/**
 * 可選取的 WiFi 資訊
 *
 */
data class SWifiAp(
  @IntUnit(IntUnit.ByteSize.Byte32)
  var ssid: String = "",
  @IntUnit(IntUnit.ByteSize.Bit8) var mode: Byte = -1,
  @IntUnit(IntUnit.ByteSize.Bit8) var enctype: Byte = -1,
  @IntUnit(IntUnit.ByteSize.Bit8) var signal: Byte = -1,
  @IntUnit(IntUnit.ByteSize.Bit8) var status: Byte = -1,
) : IOCtrlStruct.Resp<SWifiAp> {

  override val id: Int
    get() = 833

  var isSelected = false

  override fun print(content: String): String {
    return super.print(content)
  }

  /**
   * If the parse fails, it returns an all-default entry rather than null.
   */
  override fun parseContent(content: ByteArray): SWifiAp {
    val result = LittleEndianByteArrayParser.parse(content, SWifiAp::class)
    return result ?: SWifiAp()
  }

}
