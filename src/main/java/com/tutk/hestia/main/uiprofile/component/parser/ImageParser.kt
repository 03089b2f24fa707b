/*
 * Model for an image component whose src resource key is resolved to a Drawable through a
 * ResourceParser, in addition to the base component fields.
 */
package com.tutk.hestia.main.uiprofile.component.parser

import android.graphics.drawable.Drawable
import com.tutk.hestia.main.uiprofile.ResourceParser

class ImageParser private constructor() : ComponentParser() {
    companion object {
        const val NAME = "Image"
        const val VERSION = "2.0"
    }

    private val src: String = ""
    fun getImageDrawable(resourceParser: ResourceParser): Drawable? {
        return resourceParser.getDrawable(src)
    }
}
