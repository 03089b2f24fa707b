/*
 * Gson model of a coupon reply, whose nested data object carries a message string.
 */
package com.tutk.cloud.vsaas.plan.model

import com.google.gson.annotations.SerializedName

class CouponResponse {
    @SerializedName("data")
    val data: Data = Data()


    class Data {
        @SerializedName("message")
        private val message: String = ""

        // True only when the message is exactly "ok"; the empty default, or any other text, gives
        // false.
        val isSuccessful: Boolean
            get() = message == "ok"
    }
}
