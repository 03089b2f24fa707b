/*
 * Holds mutable audio stream settings, which default to the PCM codec, 16000 Hz, a mono channel
 * and 16-bit samples.
 */
package com.tutk.mediaplayer.util

import com.tutk.libmediaconvert.AudioConvert
import com.tutk.mediaplayer.player.ChannelConfig
import com.tutk.mediaplayer.player.SampleFormat

class AudioFormat {
    var codec =  AudioConvert.AudioCodec.AUDIO_CODEC_PCM

    /** Sample rate in Hz.*/
    var sampleRate = 16000

    var channelConfig = ChannelConfig.CHANNEL_FMT_MONO

    /** AudioFormat PCM type. */
    var sampleFormat = SampleFormat.SAMPLE_FMT_16
}
