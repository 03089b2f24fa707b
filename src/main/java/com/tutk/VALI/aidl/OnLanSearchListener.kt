package com.tutk.VALI.aidl

import com.tutk.VALI.util.LanSearchInfo

interface OnLanSearchListener {

    /**
     * Invoked when the SDK finds out a new device in the same LAN
     *
     * @param info [LanSearchInfo]
     * @param isStopped
     */
    fun onSearched(info: LanSearchInfo?, isStopped: Boolean)
}
