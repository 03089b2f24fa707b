/*
 * Request body that sends a coupon string under the JSON key "data"; toString prints it as JSON.
 */
package com.tutk.cloud.vsaas.plan.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class CouponParameter(
    @SerializedName("data")
    val coupon: String,
) {
    override fun toString(): String = Gson().toJson(this)
}
