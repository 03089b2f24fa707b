/*
 * Request values for adding a device; type is set separately after construction.
 */
package com.tutk.vsaasmodule.api

class AddDeviceParameters(var udid: String, var nickname: String, var fw_ver: String, var credential: String) {
    var type: String = ""
}
