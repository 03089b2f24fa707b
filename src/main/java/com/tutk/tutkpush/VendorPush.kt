package com.tutk.tutkpush

import android.content.Context

/**
 * A vendor channel. The vendor's push service is not part of this build, so starting reports that
 * push is not supported (or not configured, where the vendor needs keys and none were set).
 */
abstract class VendorPush(private val pushType: String) : IPush {
    protected var context: Context? = null
    protected open val configured: Boolean = true

    override fun init(context: Context) {
        // Only the application context is kept, because these channels are long-lived objects.
        this.context = context.applicationContext
    }

    override fun startPush() {
        // A missing init is reported before a missing config, so a channel that has neither
        // reports ERROR_CODE_NOT_INIT.
        when {
            context == null -> TutkPush.mPushListener.onStartFailed(pushType, TutkPush.ERROR_CODE_NOT_INIT)
            !configured -> TutkPush.mPushListener.onStartFailed(pushType, TutkPush.ERROR_CODE_NOT_CONFIG)
            else -> {
                Logger.error(pushType, "push service not available")
                TutkPush.mPushListener.onStartFailed(pushType, TutkPush.ERROR_CODE_NOT_SUPPORT)
            }
        }
    }

    /**
     * Always reports onStopped, even if the channel never started.
     */
    override fun stopPush() {
        TutkPush.mPushListener.onStopped(pushType)
    }
}
