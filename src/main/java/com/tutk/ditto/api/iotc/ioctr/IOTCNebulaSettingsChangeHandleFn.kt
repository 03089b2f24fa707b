/*
 * Answers every Nebula settings change callback with 0, ignoring the settings string.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaAPIs

class IOTCNebulaSettingsChangeHandleFn : NebulaAPIs.NebulaSettingsChangeHandleFn {
    override fun settings_change_handler(device_ctx: Long, settings: String): Int = 0
}
