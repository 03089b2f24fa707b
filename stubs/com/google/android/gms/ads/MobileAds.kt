// Stand-in for Google Mobile Ads (AdMob) `com.google.android.gms.ads.MobileAds`: there is no ad
// service to start on this host.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
