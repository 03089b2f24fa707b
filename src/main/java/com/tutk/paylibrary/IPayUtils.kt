/*
 * Base payment helper whose open methods do nothing until a provider overrides them.
 * setPayListener stores the listener weakly, and subclasses report outcomes through paySuccess,
 * payFailed and payCancel.
 */
package com.tutk.paylibrary

import android.app.Activity

import java.lang.ref.WeakReference

open class IPayUtils {
    /**
     * Held weakly, so an outcome is dropped silently once the listener has been garbage collected.
     */
    private var mWeakReference: WeakReference<PayListener>? = null

    open fun setWeChatAppID(appID: String) {

    }

    open fun setGoogleInAppSkus(inAppSkus: ArrayList<String>) {

    }

    open fun init(activity: Activity) {

    }

    open fun unInit() {

    }

    open fun startPay(payRequest: String) {

    }

    fun setPayListener(listener: PayListener) {
        mWeakReference = WeakReference(listener)
    }

    internal fun paySuccess(result: String) {
        mWeakReference?.get()?.paySuccess(result)
    }

    internal fun payFailed(result: String) {
        mWeakReference?.get()?.payFailed(result)
    }

    internal fun payCancel() {
        mWeakReference?.get()?.payCancel()
    }

    open fun isInstalledOrUnSupported(): Boolean {
        return true
    }
}
