/*
 * A VendorPush for the MeiZu push type; configured turns true only after setConfig has stored a
 * MeiZu config.
 */
package com.tutk.tutkpush.meizu

import com.tutk.tutkpush.PushConfig
import com.tutk.tutkpush.TutkPush
import com.tutk.tutkpush.VendorPush

object MeiZuPush : VendorPush(TutkPush.PUSH_TYPE_MEIZU) {
    private var mConfig: PushConfig.MeiZuConfig? = null
    override val configured: Boolean
        get() = mConfig != null

    fun setConfig(config: PushConfig.MeiZuConfig) {
        mConfig = config
    }
}
