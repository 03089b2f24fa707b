/*
 * A VendorPush for the JiGuang push type; configured turns true only after setConfig has stored a
 * JiGuang config.
 */
package com.tutk.tutkpush.jiguang

import com.tutk.tutkpush.PushConfig
import com.tutk.tutkpush.TutkPush
import com.tutk.tutkpush.VendorPush

object JiGuangPush : VendorPush(TutkPush.PUSH_TYPE_JIGUANG) {
    private var mConfig: PushConfig.JiGuangConfig? = null
    override val configured: Boolean
        get() = mConfig != null

    fun setConfig(config: PushConfig.JiGuangConfig) {
        mConfig = config
    }
}
