/*
 * Shared player constants: the decode color format paired with the matching RGB565 bitmap config,
 * the maximum zoom, and the dewarp axis and scale used on reset.
 */
package com.tutk.mediaplayer.player

import android.graphics.Bitmap
import com.tutk.libmediaconvert.VideoDecoder

object PlayerConfigs {
    // configs in decode library
    val DECODE_COLOR_FORMAT = VideoDecoder.ColorFormat.RGB565
    val BITMAP_COLOR_FORMAT = Bitmap.Config.RGB_565

    // other configs
    const val MAX_ZOOM_LEVEL = 5f

    internal const val DEWARP_RESET_DEFAULT_AXIS_X = 0f
    internal const val DEWARP_RESET_DEFAULT_AXIS_Y = 0f
    internal const val DEWARP_RESET_DEFAULT_SCALE = 1f
}
