/*
 * Factory whose createInstance always returns the single TTAdSdkUtils object as the advertisement
 * implementation.
 */
package com.tutk.vsaasmodule

import com.tutk.vsaasmodule.advertisement.IAdvertisementUtils

object AdvertisementUtils {

    fun createInstance(): IAdvertisementUtils {
        return TTAdSdkUtils
    }
}
