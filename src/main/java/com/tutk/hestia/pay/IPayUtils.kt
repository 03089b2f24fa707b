/*
 * Base payment handler whose default methods do nothing, and whose isInstalledOrUnSupported
 * returns true, so an unsupported pay type yields an inert instance. Subclasses report outcomes
 * through paySuccess, payFailed and payCancel, which forward to the current listener.
 */
package com.tutk.hestia.pay

import android.app.Activity

import java.lang.ref.WeakReference
import java.util.ArrayList

open class IPayUtils {

    /**
     * Holds a single listener; each setPayListener call replaces it. Once the listener is garbage
     * collected, results are silently dropped.
     */
    private var mWeakReference: WeakReference<PayListener>? = null

    fun setPayListener(listener: PayListener) {
        mWeakReference = WeakReference(listener)
    }

    internal fun paySuccess(result: String) {
        mWeakReference?.get()?.apply {
            paySuccess(result)
        }
    }

    internal fun payFailed(result: String) {
        mWeakReference?.get()?.apply {
            payFailed(result)
        }
    }

    internal fun payCancel() {
        mWeakReference?.get()?.apply {
            payCancel()
        }
    }

    open fun init(activity: Activity) {}

    open fun isInstalledOrUnSupported(): Boolean {
        return true
    }

    open fun setGoogleInAppProducts (inAppProducts: ArrayList<String>) {}

    open fun setWeChatAppID(appID: String) {}

    open fun startPay(payRequest: String) {}

    open fun unInit() {}
}
