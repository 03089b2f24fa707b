/*
 * Handler bound to the constructing thread's looper that keeps its context only weakly. It drops
 * every message once that context is collected or, for an Activity, is finishing.
 */
package com.tutk.vsaasmodule.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import com.tutk.vsaasmodule.util.VsaasLogUtils
import java.lang.ref.WeakReference

open class VsaasWeakReferenceHandler(context:Context):Handler(){

    val mWeakReference = WeakReference(context)

    override fun dispatchMessage(msg: Message) {
        // Failing messages are discarded, not deferred; direct handleMessage calls skip this
        // check.
        if (isGetMessage()) super.dispatchMessage(msg)
    }

    private fun isGetMessage():Boolean{
        val context = mWeakReference.get()
        if(context == null) {
            VsaasLogUtils.e("WeakReferenceHandler", " WeakReference null !!")
            return false
        }
        return when (context) {
            is Activity -> {
                if (context.isFinishing) {
                    VsaasLogUtils.e("WeakReferenceHandler", " Activity isFinishing !!")
                    return false
                }
                return true
            }
            else -> true
        }
    }
}
