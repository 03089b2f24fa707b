/*
 * A VendorPush for the XiaoMi push type; configured turns true only after setConfig has stored a
 * XiaoMi config.
 */
package com.tutk.tutkpush.xiaomi

import com.tutk.tutkpush.PushConfig
import com.tutk.tutkpush.TutkPush
import com.tutk.tutkpush.VendorPush

object XiaoMiPush : VendorPush(TutkPush.PUSH_TYPE_XIAOMI) {
    private var mConfig: PushConfig.XiaoMiConfig? = null
    override val configured: Boolean
        get() = mConfig != null

    fun setConfig(config: PushConfig.XiaoMiConfig) {
        mConfig = config
    }
}
