package com.tutk.cloud.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The ShareInfo class represents information about a shared device.
 * @param pk The primary key.
 * @param otherSide The other side of the share.
 * @param status The status of the share.
 * @param msg The message of the share.
 * @param type The type of the share.
 * @param content The content of the share.
 */
data class ShareInfo(
    @Expose
    @SerializedName("pk")
    val pk: String = "",
    @Expose
    @SerializedName("other_side")
    val otherSide: String = "",
    @Expose
    @SerializedName("status")
    val status: String = "",
    @Expose
    @SerializedName("msg")
    val msg: String = "",
    @Expose
    @SerializedName("type")
    val type: String = "",
    @Expose
    @SerializedName("content")
    val content: Content = Content(),
)
