package com.tutk.tutkpush

import android.content.Context

/**
 * One vendor's push channel: init keeps the context, startPush asks the vendor for a token, which
 * comes back through TutkPush.mPushListener.
 */
interface IPush {
    fun init(context: Context)
    /**
     * The outcome arrives through TutkPush.mPushListener, not as a return value.
     */
    fun startPush()
    fun stopPush()
}
