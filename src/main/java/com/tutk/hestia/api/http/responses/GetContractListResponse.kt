/*
 * Models the JSON reply to a contract-list request for kotlinx.serialization. A top-level data
 * object wraps the contracts, and each contract lists its bound devices. Every property has a
 * default, so a missing key decodes to an empty string, empty list or zero rather than failing.
 */
package com.tutk.hestia.api.http.responses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class GetContractListResponse(
    val data: Data = Data(),
) {

    @Serializable
    class Data(
        @SerialName("get_contract_list")
        val contractList: List<Contract> = listOf(),
    ) {

        @Serializable
        class Contract(
            val account: String = "",
            val created: String = "",
            val description: String = "",
            val devices: List<Device> = listOf(),
            @SerialName("duration_type")
            val durationType: String = "",
            val expires: String = "",
            val nickname: String = "",
            val pk: String = "",
            val plan: String = "",
            val state: String = "",
            val updated: String = "",
            val vendor: String = "",
            @SerialName("max_bound_device")
            val maxBoundDevice: Int = 0,
        ) {
            @Serializable
            class Device(
                val nickname: String = "",
                val udid: String = "",
            )

            companion object {
                /**
                 * The state property defaults to an empty string, so a contract whose reply has no
                 * state key never matches this value.
                 */
                const val STATE_ACTIVATE = "ACTIVATE"
            }
        }
    }
}
