package com.tutk.hestia.main.meida

import com.tutk.libmediaconvert.AudioConvert

/**
 * Defaults describe 16 kHz, mono, 16-bit PCM.
 */
class AudioFormat {

    /** Supported channel option */
    enum class ChannelConfig {
        /** 1 channel */
        CHANNEL_FMT_MONO,

        /** 2 channels */
        CHANNEL_FMT_STEREO
    }

    /**
     * Only 8-bit picks 8-bit encoding in AudioCatcher; anything else records 16-bit.
     */
    enum class SampleFormat {
        /** 8 bits per sample */
        SAMPLE_FMT_8,

        /** 16 bits per sample */
        SAMPLE_FMT_16
    }

    /**
     * Audio codec.
     *
     * pcm default.
     */
    var codec:AudioConvert.AudioCodec = AudioConvert.AudioCodec.AUDIO_CODEC_PCM

    /** Sample rate. */
    var sampleRate: Int = DEFAULT_SAMPLE_RATE

    /** Audio channel types */
    var channelConfig: ChannelConfig = ChannelConfig.CHANNEL_FMT_MONO

    var sampleFormat: SampleFormat = SampleFormat.SAMPLE_FMT_16

    companion object {
        /** Default audio sample rate */
        private const val DEFAULT_SAMPLE_RATE: Int = 16000
    }
}
