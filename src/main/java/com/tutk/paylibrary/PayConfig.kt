/*
 * Payment type keys accepted by PayUtils.createPay.
 */
package com.tutk.paylibrary

object PayConfig {
    const val PAY_TYPE_WECHAT = "wechatpay"
    const val PAY_TYPE_ALI = "alipay"
    const val PAY_TYPE_GOOGLE = "google"
}
