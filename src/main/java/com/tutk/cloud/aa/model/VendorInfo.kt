/*
 * Holds one vendor record read from JSON by Gson. Each field maps to the JSON key of the same
 * name, and @Expose keeps every field visible to Gson instances that exclude unexposed fields.
 */
package com.tutk.cloud.aa.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VendorInfo(
        @SerializedName("client")
        @Expose
        val client: String = "",

        @SerializedName("name")
        @Expose
        val name: String? = null,

        @SerializedName("status")
        @Expose
        val status: String? = null,

        @SerializedName("started")
        @Expose
        val started: String? = null,

        @SerializedName("expired")
        @Expose
        val expired: String? = null,

        @SerializedName("delete")
        @Expose
        val delete: String? = null
)
