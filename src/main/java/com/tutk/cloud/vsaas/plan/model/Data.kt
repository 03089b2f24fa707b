/*
 * Holds the contracts read from "get_contract_list", empty when nothing is given.
 */
package com.tutk.cloud.vsaas.plan.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("get_contract_list")
    val contract: List<Contract> = ArrayList()
)
