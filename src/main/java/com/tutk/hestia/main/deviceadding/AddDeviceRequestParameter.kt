/*
 * Request body for adding a device, with Gson keys udid, fwVer, credential, type, displayName and
 * supports. The public constructor builds supports from push, rule and voice, and adds vsaas when
 * asked. addSupportVsaas later replaces the list with all four entries. newError builds a
 * placeholder that carries a node's UDID, its credential and a failure.
 * transferToAddDeviceParameter converts this object to AddDeviceParameter and turns a null type
 * into an empty string.
 */
package com.tutk.hestia.main.deviceadding

import com.google.gson.annotations.SerializedName
import com.tutk.cloud.dm.device.model.AddDeviceParameter
import com.tutk.cloud.model.CustomData
import com.tutk.hestia.main.deviceadding.model.AddNodeDevice

data class AddDeviceRequestParameter private constructor(
    @SerializedName(JSON_KEY_UDID)
    var udid: String,

    @SerializedName(JSON_KEY_FW_VERSION)
    val fwVer: String,

    @SerializedName(JSON_KEY_CREDENTIAL)
    val credential: String,

    @SerializedName("type")
    var type: String?,

    @SerializedName(JSON_KEY_DISPLAY_NAME)
    var displayName: String,

    @SerializedName(JSON_KEY_SUPPORT)
    var supports: List<String>,
) {
  /**
   * For example, isSupportVsaas=true yields supports [push, rule, voice, vsaas], while the default
   * yields only the first three.
   */
  constructor(
      udid: String,
      fwVer: String,
      credential: String,
      type: String,
      name: String,
      isSupportVsaas: Boolean = false
  ) : this(
      udid, fwVer, credential, type, name,
      arrayListOf(JSON_KEY_PUSH, JSON_KEY_RULE, JSON_KEY_VOICE).apply {
        if (isSupportVsaas) add(JSON_KEY_VSAAS)
      }
  )

    var addingThrowable: Throwable? = null
    var customData: CustomData? = null
    var isSupportGateway: Boolean = false
    var deviceDmToken = ""

    companion object {
        private const val TAG = "AddDeviceRequestParameter"
        private const val JSON_KEY_UDID = "udid"
        private const val JSON_KEY_FW_VERSION = "fwVer"

        private const val JSON_KEY_CREDENTIAL = "credential"
        const val JSON_KEY_DISPLAY_NAME = "displayName"
        private const val JSON_KEY_PUSH = "push"
        private const val JSON_KEY_RULE = "rule"
        private const val JSON_KEY_VOICE = "voice"
        private const val JSON_KEY_VSAAS = "vsaas"
        private const val JSON_KEY_SUPPORT = "supports"

        fun newError(nodeDevice: AddNodeDevice, error: Throwable): AddDeviceRequestParameter {
            // fwVer, type and name are left empty, so only udid, credential and addingThrowable
            // carry meaning here.
            return AddDeviceRequestParameter(nodeDevice.deviceUdid, "", nodeDevice.getDittoConnector().credential, "", "", false).apply {
                addingThrowable = error
            }
        }
    }

    fun addSupportVsaas() {
        supports = listOf(JSON_KEY_PUSH, JSON_KEY_RULE, JSON_KEY_VOICE, JSON_KEY_VSAAS)
    }

    fun isSupportVsaas(): Boolean {
        return supports.contains(JSON_KEY_VSAAS)
    }

    fun transferToAddDeviceParameter() = AddDeviceParameter(
        udid, fwVer, displayName, credential, type.orEmpty(), supports, customData
    )
}
