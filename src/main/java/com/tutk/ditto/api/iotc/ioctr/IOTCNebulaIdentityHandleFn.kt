/*
 * Supplies the stored device PSK to the Nebula identity callback, writing it into psk[0] only when
 * psk_length exceeds its length.
 */
package com.tutk.ditto.api.iotc.ioctr

import com.tutk.IOTC.NebulaAPIs
import timber.log.Timber

class IOTCNebulaIdentityHandleFn(private val devicePsk: String) : NebulaAPIs.NebulaIdentityHandleFn {
    override fun identity_handler(device_ctx: Long, identity: String, psk: Array<String>, psk_length: Int) {
        if (psk_length > devicePsk.length) {
            psk[0] = devicePsk
            Timber.d("identity_handler: psk set")
        }
    }
}
