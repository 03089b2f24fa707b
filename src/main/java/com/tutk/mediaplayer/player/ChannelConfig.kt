package com.tutk.mediaplayer.player

//设置通道
enum class ChannelConfig {
    /**
     * Ordinal 0 is passed as 0 to the native codec, any other entry as 1.
     */
    CHANNEL_FMT_MONO,       //单通道（单声道）
    CHANNEL_FMT_STEREO      //双通道（立体声）
}
