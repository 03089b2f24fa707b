/*
 * Converts between HsvColor and protocol float arrays. The arrays carry saturation, value and XYZL
 * components as 0–100 percentages, while HsvColor holds them as fractions. Each function scales by
 * 100 in one direction and divides by 100 in the other. RGB and XYZL pass through ColorSpace,
 * which works from or to HSV.
 */
package com.tutk.hestia.nebula.protocol.utils

import com.tutk.hestia.utils.ColorSpace
import com.tutk.hestia.utils.HsvColor

object NebulaColorConvert {

    // hsvData sample: float[]{270, 100.0f, 100.0f}
    fun hsvColorToHsvData(hsvColor: HsvColor) = floatArrayOf(
        hsvColor.hue.toFloat(),
        hsvColor.saturation * 100,
        hsvColor.value * 100
    )

    //hsv sample : {270, 100.0f, 100.0f}
    fun hsvDataToHsvColor(hsvData: FloatArray): HsvColor {
        return HsvColor().apply {
            // toInt truncates toward zero, so a hue of 270.9 becomes 270.
            hue = hsvData[0].toInt()
            // A protocol saturation of 100.0 becomes 1.0 here, the inverse of the multiply in
            // hsvColorToHsvData.
            saturation = hsvData[1] / 100
            value = hsvData[2] / 100
        }
    }

    // rgb sample : float[]{255, 0, 255}
    fun rgbDataToHsvColor(rgbData: FloatArray): HsvColor {
        // Each RGB channel is truncated to an int before conversion, so 254.7 is passed as 254.
        val hsv = ColorSpace.rgbConvertToHsv(
            intArrayOf(
                rgbData[0].toInt(),
                rgbData[1].toInt(),
                rgbData[2].toInt()
            )
        )
        return HsvColor().set(hsv)
    }

    //xyzl sample : float[]{100, 100, 100, 100}
    fun xyzlDataToHsvColor(xyzlData: FloatArray): HsvColor {
        // Each XYZL component is scaled down before conversion, so 100 becomes 1.0.
        val hsv = ColorSpace.xyzlConvertToHsv(
            floatArrayOf(
                xyzlData[0] / 100,
                xyzlData[1] / 100,
                xyzlData[2] / 100,
                xyzlData[3] / 100
            )
        )
        return HsvColor().set(hsv)
    }

    fun hsvColorToRgbData(hsvColor: HsvColor): FloatArray {
        val rgb = ColorSpace.hsvConvertToRgb(hsvColor.toFloatArray())
        return floatArrayOf(rgb[0].toFloat(), rgb[1].toFloat(), rgb[2].toFloat())
    }

    fun hsvColorToXyzlData(hsvColor: HsvColor): FloatArray {
        val xyzl = ColorSpace.hsvConvertToXyzl(hsvColor.toFloatArray())
        // Scales ColorSpace's fractional XYZL back to the 0–100 range that xyzlDataToHsvColor
        // expects.
        return floatArrayOf(xyzl[0] * 100, xyzl[1] * 100, xyzl[2] * 100, xyzl[3] * 100)
    }
}
