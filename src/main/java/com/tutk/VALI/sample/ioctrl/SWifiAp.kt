package com.tutk.VALI.sample.ioctrl

import kotlin.text.Charsets.UTF_8

/**
 *  WiFi_AP：用于封装扫描附近wifi列表的信息
 */
class SWifiAp(data:ByteArray, offset: Int) {

    /**
     * The 32-byte field is decoded up to the first zero byte, so trailing padding is dropped.
     */
    val ssid = String(data.copyOfRange(offset, offset + 32), UTF_8).substringBefore('\u0000')

    val mode = data.get(offset + 32)
    val enctype = data.get(offset + 33)
    val signal = data.get(offset + 34)
    val status = data.get(offset + 35)
}
