/*
 * Holds a drawable with a rectangle, a name and a vector of doubles.
 */
package com.tutk.hestia.main.meida

import android.graphics.drawable.Drawable
import java.util.Vector
import tv.danmaku.ijk.media.player.misc.Rect

class AiObjectImage(
    val image: Drawable, val rect: Rect, val name: String, val vector: Vector<Double>
)
