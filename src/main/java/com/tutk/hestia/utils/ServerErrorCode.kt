/*
 * Pairs server error codes with fixed messages, so a numeric code from the server can be matched
 * against code to find its entry.
 */
package com.tutk.hestia.utils

enum class ServerErrorCode(val message: String, val code: Int) {
    GET_CERTIFICATION_PROFILE_FAILED("get certification profile failed", 1000),

    DEVICE_ALREADY("device is already in dm server", -3008),

    ADD_SHORTCUT_NAME_ALREADY("add shortcut name server is already", -4007),
    UPDATE_SHORTCUT_NAME_ALREADY("update shortcut name server is already", -4010),

    ADD_SCENE_NAME_ALREADY("add scene name server is already", -4013),
    UPDATE_SCENE_NAME_ALREADY("update scene name server is already", -4016)
}
