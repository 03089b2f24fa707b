/*
 * Gson model of the account fields in the user-info reply. It maps into the shared
 * DMUserInfoResponse used by AAAuthService.getAccountInfo.
 */
package com.tutk.cloud.aa.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tutk.cloud.model.DMUserInfoResponse

data class AAUserInfoResponse(
        @Expose
        @SerializedName("email")
        val email: String = "",

        @Expose
        @SerializedName("nickname")
        val nickname: String? = null,

        @Expose
        @SerializedName("name")
        val name: String? = null,

        @Expose
        @SerializedName("roleName")
        val roleName: String? = null,

        @Expose
        @SerializedName("roleLevel")
        val roleLevel: String? = null,

        @Expose
        @SerializedName("id")
        val id: String? = null,

        @Expose
        @SerializedName("vendor")
        val vendor: String? = null
) {
    /**
     * nickname becomes userName. A null nickname or vendor becomes an empty string, while id may
     * stay null. name is dropped.
     */
    fun toDMInfoResponse(): DMUserInfoResponse {
        return DMUserInfoResponse(
                email = email,
                userName = nickname.orEmpty(),
                roleName = roleName,
                roleLevel = roleLevel,
                id = id,
                vendor = vendor.orEmpty()
        )
    }
}
