/*
 * Builds little-endian byte arrays by hand and parses them into IO-control response structs, or
 * serialises request structs and slices the bytes back, checking each field's offset and size. It
 * also checks Int32 byte order, that STimeDay keeps epoch milliseconds, and that an array too
 * short for Int32 reads as 0.
 */
package com.tutk.ditto.api.iotc

import com.tutk.ditto.api.iotc.general.Int32
import com.tutk.ditto.api.iotc.general.toByteArrayLittleEndian
import com.tutk.ditto.api.iotc.general.toUTF8StringTrim
import com.tutk.ditto.api.iotc.ioctr.SMsgAVIoctrlGetAudioOutFormatResp
import com.tutk.ditto.api.iotc.ioctr.SMsgAVIoctrlListWifiApResp
import com.tutk.ditto.api.iotc.ioctr.SMsgAVIoctrlSetWifiReq
import com.tutk.ditto.api.iotc.ioctr.STimeDay
import com.tutk.ditto.api.iotc.ioctr.SWifiAp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The little-endian layouts of the IO-control structs, read through LittleEndianByteArrayParser.
 */
class IOCtrlStructLayoutTest {

    @Test
    fun audioFormatAnswerIsReadFieldByFieldAndGivesTheSpeakerFormat() {
        // Channel id and codec id come first as 4-byte integers, then four single bytes; the
        // expected speaker format comes from these 12 bytes.
        val bytes = Int32.toByteArray(2) + Int32.toByteArray(0x8a) + byteArrayOf(3, 1, 1, 0)
        val resp = SMsgAVIoctrlGetAudioOutFormatResp().parseContent(bytes)
        assertEquals(2u, resp.deviceChannelId)
        assertEquals(0x8a, resp.codecId)
        val format = resp.toSpeakerFormat()
        assertEquals("g711a", format.codec)
        assertEquals(16000, format.sampleRate)
        assertEquals(16, format.bitsPerSample)
        assertEquals(1, format.channelCount)
    }

    @Test
    fun wifiListReadsItsCountThenEveryWholeEntry() {
        // Each entry is 36 bytes: the ssid zero-padded to 32 bytes, then four bytes, the third
        // being the signal.
        fun entry(ssid: String, signal: Int) =
            ssid.toByteArray().copyOf(32) + byteArrayOf(1, 4, signal.toByte(), 0)
        // A trailing half entry is not read.
        val bytes = Int32.toByteArray(2) + entry("home", 80) + entry("office", 40) + ByteArray(10)
        // The count says two; the ten trailing bytes would be too few for a third 36-byte entry
        // anyway.
        val resp = SMsgAVIoctrlListWifiApResp().parseContent(bytes)
        assertEquals(2, resp.number)
        assertEquals(listOf("home", "office"), resp.streams.map { it.ssid })
        assertEquals(40.toByte(), resp.streams[1].signal)
    }

    @Test
    fun setWifiRequestLaysOutSsidPasswordModeAndCipher() {
        val bytes = SMsgAVIoctrlSetWifiReq(SWifiAp("home", 1, 4), "secret").toByteArray()
        // The layout is 32 bytes of ssid, 32 of password, mode and cipher at 64 and 65, then ten
        // more bytes.
        assertEquals(76, bytes.size)
        assertEquals("home", bytes.copyOfRange(0, 32).toUTF8StringTrim())
        assertEquals("secret", bytes.copyOfRange(32, 64).toUTF8StringTrim())
        assertArrayEquals(byteArrayOf(1, 4), bytes.copyOfRange(64, 66))
    }

    @Test
    fun eventTimeBuiltFromEpochMillisKeepsThoseMillis() {
        // 2024-03-05 06:07:00 GMT
        assertEquals(1709618820000L, STimeDay(1709618820000L).timeInMillisWithoutDST)
    }

    @Test
    fun integersAreWrittenAndReadLeastSignificantByteFirst() {
        assertArrayEquals(byteArrayOf(0x78, 0x56, 0x34, 0x12), 0x12345678.toByteArrayLittleEndian())
        assertEquals(-2, Int32.toInteger(Int32.toByteArray(-2)))
        assertEquals(0, Int32.toInteger(byteArrayOf(1, 2)))
    }
}
