// Stand-in for Google Mobile Ads (AdMob) `com.google.android.gms.ads.AdSize`: a banner size in dp.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int)
