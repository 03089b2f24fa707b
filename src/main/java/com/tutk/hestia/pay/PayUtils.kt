/*
 * Maps a pay type key to a handler: Google gets the shared GooglePayUtils, anything else a new
 * no-op IPayUtils.
 */
package com.tutk.hestia.pay

import com.tutk.hestia.pay.googlepay.GooglePayUtils

object PayUtils {

    fun createPay(payType: String): IPayUtils {
        return when(payType) {
            PayConfig.PAY_TYPE_GOOGLE -> GooglePayUtils
            else -> IPayUtils()
        }
    }
}
