/*
 * Two sample formats, SAMPLE_FMT_8 and SAMPLE_FMT_16.
 */
package com.tutk.mediaplayer.player

enum class SampleFormat {
    SAMPLE_FMT_8, SAMPLE_FMT_16
}
