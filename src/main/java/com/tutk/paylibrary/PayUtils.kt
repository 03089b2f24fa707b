/*
 * Maps a type key to a provider singleton; any other key, the Google key included, gets an inert
 * base instance.
 */
package com.tutk.paylibrary

import com.tutk.paylibrary.alipay.AliPayUtils
import com.tutk.paylibrary.wechatpay.WeChatPayUtils

object PayUtils {
    fun createPay(payType: String): IPayUtils {
        return when (payType) {
            PayConfig.PAY_TYPE_WECHAT -> WeChatPayUtils
            PayConfig.PAY_TYPE_ALI -> AliPayUtils
            else -> IPayUtils()
        }
    }
}
