package com.tutk.kalaymodule.avmodule.info;

/**
 * 앱에서 사용되는 요청의 종류 .
 */

public enum AVRequestType {
    /**
     * Only the four start/stop cases for video and audio exist; adding a constant changes the
     * ordinal of every constant declared after it.
     */
    DEF_TYPE_VIDEO_START,
    DEF_TYPE_VIDEO_STOP,
    DEF_TYPE_AUDIO_START,
    DEF_TYPE_AUDIO_STOP
}
