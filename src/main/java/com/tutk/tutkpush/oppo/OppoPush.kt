/*
 * A VendorPush for the Oppo push type; configured turns true only after setConfig has stored an
 * Oppo config.
 */
package com.tutk.tutkpush.oppo

import com.tutk.tutkpush.PushConfig
import com.tutk.tutkpush.TutkPush
import com.tutk.tutkpush.VendorPush

object OppoPush : VendorPush(TutkPush.PUSH_TYPE_OPPO) {
    private var mConfig: PushConfig.OppoConfig? = null
    override val configured: Boolean
        get() = mConfig != null

    fun setConfig(config: PushConfig.OppoConfig) {
        mConfig = config
    }
}
