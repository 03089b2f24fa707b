// Stand-in for Alipay's PayTask (com.alipay.sdk.app), which no registry serves. There is no Alipay
// service here, so every order is left unpaid: payV2 answers a failed status with no result.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity?) {
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "4000", "result" to "", "memo" to "Alipay is not available")
}
