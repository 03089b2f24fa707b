package com.tutk.hestia.main.setting

import android.graphics.drawable.Drawable

/**
 * One row of the recognised-face list: the device's face id, its name, and its thumbnail once
 * it has arrived.
 */
class AiRecognizedFaceInfo(val id: Int, var name: String, var icon: Drawable?)
