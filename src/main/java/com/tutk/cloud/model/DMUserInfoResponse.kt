/*
 * Holds a user-profile reply that Gson fills from JSON, one field per key; userName and id also
 * read an alternate key.
 */
package com.tutk.cloud.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.tutk.cloud.dm.auth.model.UserInfoParameter

/**
 * Every parameter has a default, so absent keys keep "", 0, an empty UserInfoParameter or null;
 * serializing writes only the primary name, e.g. "username".
 */
data class DMUserInfoResponse(
	@Expose
	@SerializedName("email")
	val email: String = "",
	@Expose
	@SerializedName("mainAccount")
	val mainAccount: Int = 0,
	@Expose
	@SerializedName("phone")
	val phone: String = "",
	@Expose
	@SerializedName("subsid")
	val subsId: String = "",
	@Expose
	@SerializedName(value = "username", alternate = ["nickname"])
	val userName: String = "",
	@Expose
	@SerializedName("vendor")
	val vendor: String = "",
	@Expose
	@SerializedName("info")
	val info: UserInfoParameter = UserInfoParameter(),
	@Expose
	@SerializedName("roleName")
	val roleName: String? = null,
	@Expose
	@SerializedName("roleLevel")
	val roleLevel: String? = null,
	@Expose
	@SerializedName(value = "id", alternate = ["userId"])
	val id: String? = null
)
