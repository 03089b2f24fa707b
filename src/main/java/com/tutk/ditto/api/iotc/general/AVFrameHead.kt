package com.tutk.ditto.api.iotc.general

/**
 * The header sent or received with each AV frame: codec id (2 bytes), flags (1), camera index (1),
 * online number (1), tags (1), reserved (6), timestamp (4), little-endian. The flags byte packs the
 * audio sample-rate index, the bits-per-sample flag and the channel flag:
 * `(sampleRateIndex shl 2) or (bits16 shl 1) or stereo`.
 */
class AVFrameHead(val data: ByteArray) {

    /**
     * Two little-endian bytes masked to 0..65535. An array shorter than 2 bytes reads as codec 0.
     */
    val codecId: Int get() = if (data.size >= 2) data.littleEndianToUShort(0).toInt() and 0xFFFF else 0
    val flags: Byte get() = if (data.size >= 3) data[2] else 0
    /**
     * The timestamp is bytes 12..15. Any header shorter than SIZE reads as timestamp 0.
     */
    val timestamp: Int get() = if (data.size >= 16) data.littleEndianToInt(12) else 0

    companion object {
        const val SIZE = 16

        /** Audio codec ids and the names the device's capability answer uses. */
        private val codecs = mapOf(
            134 to "aac raw", 135 to "aac adts", 136 to "aac latm", 137 to "g711u", 138 to "g711a",
            139 to "adpcm", 140 to "pcm", 141 to "speex", 142 to "mp3", 143 to "g726",
        )
        /**
         * The position in this array is the sample-rate index packed into the flags, so reordering
         * it changes the value on the wire.
         */
        private val sampleRates = intArrayOf(8000, 11000, 12000, 16000, 22000, 24000, 32000, 44000, 48000)

        /** Bits per sample from the coded flag: 0 is 8 bits, 1 is 16 bits. */
        fun getBitrate(cypherBitrate: Byte): Int = if (cypherBitrate.toInt() == 1) 16 else 8

        /** The codec name for a codec id; an unknown id reads as "pcm". */
        fun getCypherCodec(codecId: Int): String = codecs[codecId] ?: "pcm"

        /** The sample rate for a coded index; an unknown index reads as 8000. */
        fun getSampleRate(cypherSampleRate: Byte): Int = sampleRates.getOrElse(cypherSampleRate.toInt()) { 8000 }

        /**
         * An unknown name falls back to 140, which getCypherCodec reads back as "pcm".
         */
        fun getCodecId(codec: String): Int = codecs.entries.firstOrNull { it.value == codec }?.key ?: 140

        /**
         * A rate not in the table gives index 0, which getSampleRate reads back as 8000.
         */
        fun getSampleRateIndex(sampleRate: Int): Int = sampleRates.indexOf(sampleRate).coerceAtLeast(0)

        /**
         * Bytes 3 and 5..11 stay zero. Only the low 8 bits of flags are kept.
         */
        fun create(codecId: Int, flags: Int, timestamp: Int = 0): AVFrameHead {
            val bytes = ByteArray(SIZE)
            codecId.toByteArrayLittleEndian(2).copyInto(bytes, 0)
            bytes[2] = flags.toByte()
            bytes[4] = 1 // online number
            timestamp.toByteArrayLittleEndian(4).copyInto(bytes, 12)
            return AVFrameHead(bytes)
        }
    }
}
