/*
 * Gson model that wraps the contract list under the JSON key "data"; toString turns it back into
 * JSON.
 */
package com.tutk.cloud.vsaas.plan.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class ContractResponse(
    @SerializedName("data")
    val data: Data = Data()
) {
    override fun toString(): String = Gson().toJson(this)
}
