/*
 * Holds a mutable colour as hue, saturation and value, and converts it to and from a three-element
 * float array in that same order; set returns this instance so calls can chain.
 */
package com.tutk.hestia.utils

class HsvColor {

    @JvmField var hue: Int = 0
    /**
     * Saturation and value start at 1 and hue at 0.
     */
    @JvmField var saturation = 1.toFloat()
    @JvmField var value = 1.toFloat()

    fun getHue(): Int {
        return hue
    }

    fun setHue(hue: Int) {
        this.hue = hue
    }

    fun getSaturation(): Float {
        return saturation
    }

    fun setSaturation(saturation: Float) {
        this.saturation = saturation
    }

    fun getValue(): Float {
        return value
    }

    fun setValue(value: Float) {
        this.value = value
    }

    /**
     * Sets attributes from an array containing [hue, saturation, value]
     */
    fun set(hsv: FloatArray) : HsvColor {
        // toInt truncates toward zero, so a hue of 120.7 becomes 120 and the fraction is lost on a
        // round trip.
        this.hue = hsv[0].toInt()
        this.saturation = hsv[1]
        this.value = hsv[2]
        return this
    }

    fun toFloatArray() : FloatArray {
        return floatArrayOf(hue.toFloat(), saturation, value)
    }

    override fun toString() : String {
        return "hue: $hue, saturation: $saturation, value: $value"
    }
}
