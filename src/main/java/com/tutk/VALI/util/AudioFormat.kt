package com.tutk.VALI.util

import android.os.Bundle

/**
 * Read-only snapshot of an audio format bundle. Every missing key reads as 0, so a missing field
 * cannot be told apart from a real zero value.
 */
class AudioFormat(bundle: Bundle) {
    /**
     * The number of bits transmitted per second from the device to the Android,
     * through the AudioTrack.write function.
     */
    val bps: Int = bundle.getInt("bps", 0)

    /**
     * Flags that describe the format of the stream.<br>
     * <b>bit 0</b>: video information.<br>
     * <b>bit 1</b>: audio information.<br>
     * <b>bit 2</b>: video frame size information, and will be sent through the
     * callback "frameInfo".<br>
     * <b>bit 3</b>: video frame information, and will be sent through the
     * callback "receiveVideoData".<br>
     * <b>bit 4</b>: audio frame information, and will be sent through the
     * callback "receiveAudioData".
     */
    val tags: Int = bundle.getInt("tags", 0)

    /**
     * The codec Id of received data that have been encoded, and allow the
     * AVAPIs to decode those received data.
     */
    val recv_codec_id: Int = bundle.getInt("recv_codec_id", 0)

    /**
     * The codec Id of sent data that have been encoded, and allow the AVAPIs to
     * decode those sent data.
     */
    val send_codec_id: Int = bundle.getInt("send_codec_id", 0)

    /**
     * Define the bits of a sample sent from the Android device to a device,
     * through the AudioRecord.read function, that should be setup to construct
     * an AudioTrack object using the defined sample format, and can be one of
     * these:
     *
     * AUDIO_DATABITS_8<br>
     * AUDIO_DATABITS_16
     */
    val recv_sample_fmt: Int = bundle.getInt("recv_sample_fmt", 0)

    /**
     * Define the bits of a sample transmitted from a device to the Android
     * device, through the AudioTrack.write function, and can be one of these:
     *
     * AUDIO_DATABITS_8<br>
     * AUDIO_DATABITS_16
     */
    val send_sample_fmt: Int = bundle.getInt("send_sample_fmt", 0)

    /**
     * Define the channel resource of a sample sent from the Android device to a
     * device, through the AudioRecord.read function, that should be setup to
     * construct an AudioTrack object, and can be one of these:
     *
     * AUDIO_CHANNEL_MONO<br>
     * AUDIO_CHANNEL_STERO
     */
    var recv_channel_fmt = bundle.getInt("recv_channel_fmt", 0)

    /**
     * Define the channel resource of a sample transmitted from a device to the
     * Android device, through the AudioTrack.write function, and can be one of
     * these:
     *
     * AUDIO_CHANNEL_MONO<br>
     * AUDIO_CHANNEL_STERO
     */
    var send_channel_fmt = bundle.getInt("send_channel_fmt", 0)

    /**
     * Define the number of samples taken per second sent from the Android
     * device to a device, through the AudioRecord.read function.
     */
    var recv_sample_rate = bundle.getInt("recv_sample_rate", 0)

    /**
     * Define the number of samples taken per second transmitted from a device
     * to the Android device, through the AudioTrack.write function.
     */
    var send_sample_rate = bundle.getInt("send_sample_rate", 0)

    /**
     * These constants are compared against the bundle fields above. The setters are private, so
     * code outside this object cannot change them, while code inside the object still can.
     */
    companion object {
        /**
         * 8bits
         */
        val AUDIO_DATABITS_8 = 0

        /**
         * 16bits
         */
        var AUDIO_DATABITS_16 = 1
            // A private setter keeps this mutable inside the companion only. AUDIO_DATABITS_8 is a
            // val and can never change.
            private set

        /**
         * Single
         */
        val AUDIO_CHANNEL_MONO = 0

        /**
         * Dual
         */
        var AUDIO_CHANNEL_STERO = 1
            // A private setter allows reassignment only within this companion. AUDIO_CHANNEL_MONO
            // is a val and fixed.
            private set

        // Audio codec
        var MEDIA_CODEC_AUDIO_ADPCM = 0x8B
            // Codec ids run from 0x88 to 0x8F in this companion; keep new ids from colliding with
            // that range.
            private set
        var MEDIA_CODEC_AUDIO_PCM = 0x8C
            private set
        var MEDIA_CODEC_AUDIO_SPEEX = 0x8D
            private set
        var MEDIA_CODEC_AUDIO_MP3 = 0x8E
            private set
        var MEDIA_CODEC_AUDIO_G726 = 0x8F
            private set

        // default codec
        var MEDIA_CODEC_AUDIO_G711U = 0x89
            private set
        var MEDIA_CODEC_AUDIO_G711A = 0x8A
            private set
        // The three AAC variants below are computed from this value when the companion is
        // initialised. For example, 0x88 gives RAW 0x86, ADTS 0x87 and LATM 0x88. Later
        // reassignment of AAC does not update them.
        var MEDIA_CODEC_AUDIO_AAC = 0x88
            private set

        // RAW AAC
        var MEDIA_CODEC_AUDIO_AAC_RAW = MEDIA_CODEC_AUDIO_AAC - 2
            private set

        // ADTS AAC
        var MEDIA_CODEC_AUDIO_AAC_ADTS = MEDIA_CODEC_AUDIO_AAC - 1
            private set

        // LATM AAC
        var MEDIA_CODEC_AUDIO_AAC_LATM = MEDIA_CODEC_AUDIO_AAC
            private set
    }

}
