/*
 * Single shared entry point for advertisement calls. init and requestPermission forward to one
 * IAdvertisementUtils created from AdvertisementUtils.createInstance() when the object is first
 * used, while both load methods call the listener's onDismissAd straight away without touching
 * that instance.
 */
package com.tutk.vsaasmodule.advertisement

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tutk.vsaasmodule.AdvertisementUtils

object AdvertisementHelp {
    private val mAdvertisementUtils: IAdvertisementUtils = AdvertisementUtils.createInstance()
    /**
     * The default listener hides the container with GONE on dismiss.
     */
    fun loadAdvertisementByLayout(constraintLayout: ConstraintLayout) {
        loadAdvertisementByLayout(constraintLayout, object : AdvertisementListener {
            override fun onDismissAd(constraintLayout: ConstraintLayout?) {
                constraintLayout?.visibility = View.GONE
            }
        })
    }

    fun loadAdvertisementByLayout(
        constraintLayout: ConstraintLayout,
        listener: AdvertisementListener?
    ) {
        // A null listener makes this call do nothing.
        listener?.onDismissAd(constraintLayout)
    }

    fun loadSplashAdByLayout(constraintLayout: ConstraintLayout, listener: AdvertisementListener?) {
        listener?.onDismissAd(constraintLayout)
    }

    fun init(context: Context) {
        mAdvertisementUtils.init(context)
    }

    fun init(context: Context, bannerId: String) {
        mAdvertisementUtils.init(context, bannerId)
    }

    fun requestPermission(context: Context) {
        mAdvertisementUtils.requestPermission(context)
    }
}
