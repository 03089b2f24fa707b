/*
 * Answers every Nebula login state callback with 0, ignoring its arguments.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaAPIs

class IOTCNebulaLoginStateHandleFn : NebulaAPIs.NebulaLoginStateHandleFn {
    override fun login_state_handler(device_ctx: Long, state: Int): Int = 0
}
