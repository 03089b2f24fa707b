/*
 * Pay type keys for PayUtils.createPay; only PAY_TYPE_GOOGLE maps to a real handler there.
 */
package com.tutk.hestia.pay

object PayConfig {

    const val PAY_TYPE_ALI = "alipay"
    const val PAY_TYPE_WECHAT = "wechatpay"
    const val PAY_TYPE_GOOGLE = "google"
}
