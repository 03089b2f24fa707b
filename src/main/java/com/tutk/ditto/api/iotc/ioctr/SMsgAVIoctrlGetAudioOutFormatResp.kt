/*
 * Holds the device's reply describing its audio output format and turns it into a SpeakerFormat.
 * parseContent hands the raw bytes to LittleEndianByteArrayParser with this class, and
 * toSpeakerFormat then decodes the stored values through AVFrameHead.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.ditto.api.iotc.general.AVFrameHead
import com.tutk.ditto.api.iotc.general.IntUnit
import com.tutk.ditto.api.iotc.general.LittleEndianByteArrayParser
import com.tutk.ditto.api.iotc.general.SpeakerFormat

data class SMsgAVIoctrlGetAudioOutFormatResp(
    @IntUnit(IntUnit.ByteSize.Bit32)
    var deviceChannelId: UInt = 0u,
    @IntUnit(IntUnit.ByteSize.Bit32)
    var codecId: Int = 0,
    @IntUnit(IntUnit.ByteSize.Bit8)
    var cypherSampleRate: Byte = 0,
    @IntUnit(IntUnit.ByteSize.Bit8)
    var cypherBitrate: Byte = 0,
    @IntUnit(IntUnit.ByteSize.Bit8)
    var channels: Byte = 0,
    @IntUnit(IntUnit.ByteSize.Bit8)
    var avservchannel: Byte = 0
) : IOCtrlStruct.Resp<SMsgAVIoctrlGetAudioOutFormatResp> {


    override val id = 811

    /**
     * The annotations declare the field widths: 4 + 4 + 1 + 1 + 1 + 1 = 12 bytes.
     */
    override fun parseContent(content: ByteArray): SMsgAVIoctrlGetAudioOutFormatResp {
        val resp =
            LittleEndianByteArrayParser.parse(
                content,
                SMsgAVIoctrlGetAudioOutFormatResp::class
            )
        // If parsing yields null, callers get an all-default instance instead of null.
        return resp ?: SMsgAVIoctrlGetAudioOutFormatResp();
    }

    fun toSpeakerFormat(): SpeakerFormat {
       // channels is passed through unchanged; the bitrate, codec and sample rate are decoded
       // first.
       return SpeakerFormat(
            AVFrameHead.getBitrate(cypherBitrate),
            channels,
            AVFrameHead.getCypherCodec(codecId),
            AVFrameHead.getSampleRate(cypherSampleRate),
        )
    }
}
