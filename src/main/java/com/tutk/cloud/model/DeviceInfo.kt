/*
 * Holds one device record as Gson maps it to and from JSON; its fields are var, so callers can
 * change a parsed record in place.
 */
package com.tutk.cloud.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Absent keys keep the defaults: empty strings and 0 for the core fields, null for the optional
 * ones; dmToken also reads "dmtoken" and iotcChannel reads "iotcChannel", though output uses
 * "dmToken" and "iotc_channel".
 */
data class DeviceInfo(
	@Expose
	@SerializedName("udid")
	var udid: String = "",
	@Expose
	@SerializedName("displayName")
	var displayName: String = "",
	@Expose
	@SerializedName("fwVer")
	var fwVer: String = "",
	@Expose
	@SerializedName(value = "dmToken", alternate = ["dmtoken"])
	var dmToken: String = "",
	@Expose
	@SerializedName("credential")
	var credential: String = "",
	@Expose
	@SerializedName("state")
	var state: Int = 0,
	@Expose
	@SerializedName("type")
	var type: String = "",
	@Expose
	@SerializedName("owner")
	var owner: String = "",
	@Expose
	@SerializedName("customData")
	var customData: CustomData? = null,
	@Expose
	@SerializedName(value = "iotc_channel", alternate = ["iotcChannel"])
	var iotcChannel: Int? = null,
	@Expose
	@SerializedName("thumbnail")
	var thumbnail: String? = null,
	@Expose
	@SerializedName("group")
	var group: List<String>? = null,
	@Expose
	@SerializedName("location")
	var location: String? = null,
	@Expose
	@SerializedName("supports")
	var supports: List<String>? = null
)
