/*
 * Native LAN search callback; ValiConnection turns each Bundle into a LanSearchInfo.
 */
package com.tutk.VALI

import android.os.Bundle

interface OnNativeLanSearchListener {
    fun onSearched(bundle: Bundle?, isStopped: Boolean)
}
