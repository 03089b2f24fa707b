package com.tutk.hestia.utils

import android.graphics.Color

object ColorSpace {
    enum class Types(val id: String) {
        HSV("hsv"),
        RGB("rgb"),
        XYZL("xyzl");

        companion object{
            fun getType(id: String) : Types{
                // Unknown ids fall back to HSV instead of failing.
                return values().firstOrNull { it.id == id } ?: HSV
            }
        }
    }

    fun hsvConvertToRgb(hsv: FloatArray): IntArray{
        val arrayColor = IntArray(3)
        val colorValue = Color.HSVToColor(hsv)
        // Extracts red, green and blue from the packed ARGB int; alpha is discarded.
        arrayColor[0] = colorValue shr 16 and 0xFF
        arrayColor[1] = colorValue shr 8 and 0xFF
        arrayColor[2] = colorValue and 0xFF
        return arrayColor
    }

    /**@param hsv float array of size 3.
     *  Hue is in range (0...360), Saturation and Value are in the range (0...1).
     *@return float array of size 4.
     */
    fun hsvConvertToXyzl(hsv: FloatArray): FloatArray{
        val l = hsv[2] //original value
        // Mutates the caller's array. Forcing full value keeps the XYZ result independent of
        // brightness, which travels separately as the fourth element.
        hsv[2] = 1f  //Override brightness, the original value is returned as the fourth element
        val rgb = Color.HSVToColor(hsv)
        val preLongRgb = Color.pack(rgb)
        val c = Color.colorSpace(preLongRgb)
        // Channels are scaled to 0..1, e.g. 255 becomes 1.0 and 128 about 0.502.
        val xyz = c.toXyz((rgb shr 16 and 0xFF) / 255f, (rgb shr 8 and 0xFF) / 255f, (rgb and 0xFF) / 255f)

        return floatArrayOf(xyz[0], xyz[1], xyz[2], l)
    }

    /**@param xyzl float array of size 4, the fourth element is used as Value.
     *@return float array of size 3 (Hue, Saturation, Value).
     */
    fun xyzlConvertToHsv(xyzl: FloatArray): FloatArray{
        val c = android.graphics.ColorSpace.get(android.graphics.ColorSpace.Named.SRGB)
        val rgb = c.fromXyz(xyzl[0], xyzl[1], xyzl[2])
        // Overwrites the derived value with the stored brightness, so XYZ carries only hue and
        // saturation.
        val finalRgb = Color.rgb(rgb[0], rgb[1], rgb[2])
        val hsv = FloatArray(3)
        Color.colorToHSV(finalRgb, hsv)
        hsv[2] = xyzl[3]
        return hsv
    }

    fun rgbConvertToHsv(rgb: IntArray) : FloatArray{
        val finalRgb = Color.rgb(rgb[0], rgb[1], rgb[2])
        val hsv = FloatArray(3)
        Color.colorToHSV(finalRgb, hsv)
        return hsv
    }
}
