/*
 * Contract for the ad backend that AdvertisementHelp forwards to; context, bannerId and listener
 * are nullable, so implementations must accept null for them.
 */
package com.tutk.vsaasmodule.advertisement

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout

interface IAdvertisementUtils {
    fun init(context: Context?, bannerId: String?)
    fun init(context: Context?)
    fun loadAdvertisementByLayout(constraintLayout: ConstraintLayout, listener: AdvertisementListener?)
    fun loadSplashAdByLayout(constraintLayout: ConstraintLayout, listener: AdvertisementListener?)
    fun requestPermission(context: Context?)
}
