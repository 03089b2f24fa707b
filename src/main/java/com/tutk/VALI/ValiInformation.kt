/*
 * Reads channel, device and ability information for one uid. Native code fills a fresh Bundle,
 * which is then wrapped in a typed holder. Only getAbility receives a native status, and it keeps
 * that status inside the returned AbilityInfo.
 */
package com.tutk.VALI

import android.os.Bundle

import com.tutk.VALI.util.AbilityInfo
import com.tutk.VALI.util.ChannelInfo
import com.tutk.VALI.util.DeviceInfo

class ValiInformation(val uid: String) {
    private external fun nativeGetChannelInfo(uid: String, channel: Int, info: Bundle)
    private external fun nativeGetDeviceInfo(uid: String, netInfo: Bundle)
    private external fun nativeGetAbility(uid: String, channel: Int, ability: Bundle): Int

    fun getChannelInfo(channel: Int): ChannelInfo {
        val bundle = Bundle()
        nativeGetChannelInfo(uid, channel, bundle)
        return ChannelInfo(bundle)
    }

    fun getDeviceInfo(): DeviceInfo {
        val bundle = Bundle()
        nativeGetDeviceInfo(uid, bundle)
        return DeviceInfo(bundle)
    }

    /**
     * The native result is stored in AbilityInfo next to the bundle, so callers check it there
     * instead of from a separate return value.
     */
    fun getAbility(channel: Int): AbilityInfo {
        val bundle = Bundle()
        val result = nativeGetAbility(uid, channel, bundle)
        return AbilityInfo(result, bundle)
    }
}
