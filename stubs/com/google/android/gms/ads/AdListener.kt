// Stand-in for Google Mobile Ads (AdMob) `com.google.android.gms.ads.AdListener`: the callbacks a
// banner reports to; all do nothing unless overridden.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdClosed() {}

    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
