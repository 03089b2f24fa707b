// Stand-in for Google Mobile Ads (AdMob) `com.google.android.gms.ads.AdView`, which no registry
// here serves. There is no ad service to reach: a load request reports that no ad could be loaded,
// so the view stays empty and the caller keeps its placeholder background.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adListener: AdListener = object : AdListener() {}
    var adSize: AdSize? = null

    fun loadAd(request: AdRequest) {
        post { adListener.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad service on this host", AdRequest.DOMAIN)) }
    }

    fun resume() {}

    fun pause() {}

    fun destroy() {
        removeAllViews()
    }
}
