/*
 * Maps a notification type string to a PushType and then to a message built from a string resource
 * and a device name. Callers look up the type with getPushTypeFromString, then call getContent on
 * the result.
 */
package com.tutk.hestia.main.push

import android.content.Context
import com.tutk.hausetopia.android.R

object PushNotificationType {
    /**
     * The type value is matched in full against incoming strings, and table is a string resource
     * id. Several entries share one resource, for example PIR and EVENT_PIR.
     */
    enum class PushType(val type: String, val table: Int) {
        PIR("pir", R.string.text_notification_pir),
        EVENT_PIR("event_pir", R.string.text_notification_pir),
        HUMAN("human", R.string.text_notification_human),
        EVENT_HUMAN("event_human", R.string.text_notification_human),

        /**
         * These keys have a path-like form but are compared as whole strings, so only the exact
         * text "get/isContacted/eq/1" yields MQTT_OPEN.
         */
        MQTT_OPEN("get/isContacted/eq/1", R.string.text_notification_open),
        MQTT_CLOSE("get/isContacted/eq/0", R.string.text_notification_close),

        OPEN("open", R.string.text_notification_open),
        CLOSE("close", R.string.text_notification_close),
        TURN_ON("turnOn", R.string.text_notification_turn_on),
        TURN_OFF("turnOff", R.string.text_notification_turn_off),
        LOW_BATTERY("lowBattery", R.string.text_notification_low_battery),
        SMOKE_ALARM("smokeAlarm", R.string.text_notification_smoke_alarm),
        IN_COMING_CALL("incomingCall", R.string.text_notification_incoming_call),
        CALL_ACCEPTED("callAccepted", R.string.incoming_call_answered_by_another),
        SOUND_DETECT("soundDetect", R.string.text_notification_sound_detect),
        TAMPER_DETECT("tamperDetect", R.string.text_notification_tamper_detect),
        CURTAIN_UP("get/position/le/50", R.string.text_notification_curtain_up),
        CURTAIN_DOWN("get/position/ge/50", R.string.text_notification_curtain_down);

        /**
         * Passes deviceName as the only format argument. If the resource has no placeholder, the
         * name is left out of the result.
         */
        fun getContent(context: Context, deviceName: String): String {
            return String.format(context.getString(table), deviceName)
        }

        companion object {
            /**
             * Scans the entries in declaration order with case-sensitive equality, so "Open"
             * returns null while "open" returns OPEN. Unknown strings also give null.
             */
            fun getPushTypeFromString(type: String): PushType? {
                for (value in values()) {
                    if (value.type == type) {
                        return value
                    }
                }
                return null
            }
        }
    }
}
