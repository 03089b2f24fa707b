// Stand-in for Google Mobile Ads (AdMob) `com.google.android.gms.ads.AdRequest`: an ad request with
// nothing to set.
package com.google.android.gms.ads

class AdRequest private constructor() {
    companion object {
        const val ERROR_CODE_NO_FILL = 3
        const val DOMAIN = "com.google.android.gms.ads"
    }

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
