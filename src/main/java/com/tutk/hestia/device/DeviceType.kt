/*
 * Maps device-type strings to list icons, either by drawable id or by resource name, and several
 * types share the same icon.
 */
package com.tutk.hestia.device

import android.content.Context
import android.graphics.drawable.Drawable

import com.tutk.hausetopia.android.R

enum class DeviceType(private val value: String, @Deprecated("Dana tag(2022.12.08)") private val resId: Int, val resourceName: String) {
    Gateway("gateway", R.drawable.ic_list_gateway, "ic_list_gateway"),
    SmartPlug("smartPlug", R.drawable.ic_list_plug, "ic_list_plug"),
    Bulb("BULB", R.drawable.ic_list_light, "ic_list_light"),

    DoorDetector("doorDetector", R.drawable.ic_list_door, "ic_list_door"),
    MotionDetector("motionDetector", R.drawable.ic_list_pir, "ic_list_pir"),
    DoorbellCam("doorbellCam", R.drawable.ic_list_cam, "ic_list_cam"),

    LightBulb("lightBulb", R.drawable.ic_list_light, "ic_list_light"),
    Light("light", R.drawable.ic_list_light, "ic_list_light"),
    Plug("plug", R.drawable.ic_list_plug, "ic_list_plug"),
    ContactSensor("contactSensor", R.drawable.ic_list_contact_sensor, "ic_list_contact_sensor"),
    MotionSensor("motionSensor", R.drawable.ic_list_pir, "ic_list_pir"),
    Sensor("sensor", R.drawable.ic_list_temp_humidity, "ic_list_temp_humidity"),
    SmokeDetector("smokeDetector", R.drawable.ic_list_smoke, "ic_list_smoke"),
    Camera("camera", R.drawable.ic_list_cam, "ic_list_cam");

    /**
     * The wire string is the lookup key. For example, "BULB" resolves to Bulb, but "bulb" matches
     * no entry.
     */
    override fun toString() = value

    fun toDrawable(context: Context): Drawable {
        // Uses the stored resId with a null theme.
        return context.resources.getDrawable(resId, null)
    }

    companion object {
        /**
         * Matching is exact and case-sensitive, and returns null for an unknown string.
         */
        fun getDeviceType(type: String): DeviceType? = values().firstOrNull { it.toString() == type }
    }
}
