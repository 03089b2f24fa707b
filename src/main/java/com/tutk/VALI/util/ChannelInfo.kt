/*
 * Reads channel details from a Bundle once, at construction, into read-only fields.
 */
package com.tutk.VALI.util

import android.os.Bundle

/**
 * Missing keys leave the Int fields at -1 and resend at false.
 */
class ChannelInfo(bundle: Bundle) {
    /**
     * 实际的IOTC频道数量
     */
    val channel: Int = bundle.getInt("channel", -1)

    /**
     * 通道的索引：0～IOTC_MAX_CHANNEL_NUM - 1
     */
    val index: Int = bundle.getInt("index", -1)

    /**
     * 当前 I/P 帧的状态：bad or OK
     */
    val resend: Boolean = bundle.getBoolean("resend", false)

    /**
     * 音频编解码器
     */
    val audioCodec: Int = bundle.getInt("audioCodec", -1)

    /**
     * 通道服务的类型
     */
    val service_type: Int = bundle.getInt("service_type", -1)
}
