// Stand-in for Google Mobile Ads (AdMob) `com.google.android.gms.ads.LoadAdError`: why an ad did
// not load.
package com.google.android.gms.ads

class LoadAdError(val code: Int, val message: String, val domain: String)
